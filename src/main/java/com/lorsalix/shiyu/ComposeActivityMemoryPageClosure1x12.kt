/*
 * Returns a lazy-list item lambda that draws the heading for ordinary long-term memories.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

fun ComposeActivityMemoryPageClosure1x12(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("普通长期记忆")
}
