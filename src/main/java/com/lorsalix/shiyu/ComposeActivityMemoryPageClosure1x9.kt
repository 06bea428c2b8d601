/*
 * Shows the memory page's empty placeholder as a lazy-list item, passing an event icon, a title
 * and a hint text to the activity's EmptyState.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Event
import androidx.compose.runtime.Composable

internal class ComposeActivityMemoryPageClosure1x9(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope,
    ) {
        activity.EmptyState(
            Icons.Outlined.Event,
            "还没有记忆节点",
            "添加一个你们共同在意的日子",
        )
    }
}
