/*
 * Suspend block that upgrades a chat's plot nodes to snapshot version 1. Each qualifying node gets
 * a snapshot of the chat's first messageCount messages, and its summary and context fields are
 * cleared. After that the activity saves once and bumps both revision counters.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityPlotNodesPageClosure(
    private val chat: MainActivity.Chat,
    private val activity: ComposeActivity,
    private val revision: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var changed: Boolean = false
        // Upgrade older nodes to a full message snapshot
        chat.plotNodes.forEach {
            // Nodes recording more messages than now exist are skipped, since take would snapshot
            // fewer than they recorded.
            if (it.snapshotVersion < 1 && it.messageCount <= chat.messages.size) {
                it.messagesJson = ComposeActivity.`PlotNodesPage$snapshot`(chat.messages.take(it.messageCount))
                it.summarySnapshot = ""
                it.contextSnapshot = ""
                it.contextAt = 0L
                it.snapshotVersion = 1
                changed = true
            }
        }
        // Saving runs once, and only when some node changed, so a pass with nothing to upgrade
        // writes nothing.
        if (changed) {
            activity.save()
            revision.intValue = revision.intValue + 1
            activity.uiRevision++
        }
    }
}
