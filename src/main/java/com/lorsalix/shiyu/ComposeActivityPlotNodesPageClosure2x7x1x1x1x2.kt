/*
 * Deletes a plot node from the chat, saves, and bumps the local and activity revision counters so
 * the list redraws, then shows a toast.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import com.lorsalix.shiyu.MainActivity.Chat
import com.lorsalix.shiyu.MainActivity.PlotNode

internal class ComposeActivityPlotNodesPageClosure2x7x1x1x1x2(
    private val chat: Chat,
    private val activity: ComposeActivity,
    private val node: PlotNode,
    private val revisionState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Matches by id, so every entry sharing it is removed, and nothing changes if it is
        // already gone.
        chat.plotNodes.removeAll { it.id == node.id }
        activity.save()
        revisionState.intValue += 1
        activity.uiRevision += 1
        activity.toast("节点已删除")
    }
}
