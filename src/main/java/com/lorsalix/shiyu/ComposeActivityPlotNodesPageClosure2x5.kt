/*
 * Renders the placeholder shown for the plot-node list through the activity's EmptyState, with a
 * bookmarks icon, a heading and a hint to save a node.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Bookmarks
import androidx.compose.runtime.Composable

internal class ComposeActivityPlotNodesPageClosure2x5(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.EmptyState(
            Icons.Outlined.Bookmarks,
            "还没有剧情节点",
            "在重要剧情发生后保存一个节点"
        )
    }
}
