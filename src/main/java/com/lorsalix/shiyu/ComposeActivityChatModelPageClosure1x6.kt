/*
 * Builds a lazy-list item that renders only a section heading with a fixed title string. The item
 * scope it receives is not used.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatModelPageClosure1x6(
    activity: ComposeActivity
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        activity.SectionTitle(
            title = "\u6a21\u578b"
        )
}
