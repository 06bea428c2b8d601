/*
 * Supplies a lazy-list item that only draws the world book section heading through
 * activity.SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContentPageClosure1x2(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        activity.SectionTitle("世界书")
}
