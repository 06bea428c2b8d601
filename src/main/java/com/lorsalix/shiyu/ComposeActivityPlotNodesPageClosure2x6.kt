/*
 * Maps a plot node to its id, returned as an untyped value.
 */
package com.lorsalix.shiyu

import com.lorsalix.shiyu.MainActivity.PlotNode

internal object ComposeActivityPlotNodesPageClosure2x6 : (PlotNode) -> Any {
    override fun invoke(node: PlotNode): Any = node.id
}
