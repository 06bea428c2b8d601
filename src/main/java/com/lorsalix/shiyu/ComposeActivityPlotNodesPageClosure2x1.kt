/*
 * Lazy-list item showing an info banner with a bookmark icon, a heading and a description: each
 * plot node keeps a full message and context snapshot, and loading an older node keeps later ones.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkAdded
import androidx.compose.runtime.Composable

internal class ComposeActivityPlotNodesPageClosure2x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.BookmarkAdded, "独立剧情存档", "每个节点保存完整消息与上下文快照。读取旧节点不会删除更晚的节点，可随时在不同剧情分支间切换。")
    }
}
