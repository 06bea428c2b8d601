/*
 * Renders the header above the saved-node list, showing how many nodes the passed list holds
 * through the activity's SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorsalix.shiyu.MainActivity.PlotNode

internal class ComposeActivityPlotNodesPageClosure2x4(
    private val activity: ComposeActivity,
    private val nodes: List<PlotNode>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.SectionTitle("已保存节点 ${nodes.size} 个")
    }
}
