package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

/**
 * Delete action for a memory node row. It removes the node, bumps two revision counters, then
 * shows a toast.
 */
internal class ComposeActivityMemoryPageClosure1x11x1x1x3(
    private val activity: ComposeActivity,
    private val node: AppDb.MemoryNode,
    private val revision: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        activity.db.deleteMemoryNode(node.id)
        // The counters move only after the row is deleted, so any reload they trigger reads data
        // without it. The page revision and the activity-wide uiRevision each rise by one.
        ComposeActivity.memoryPageSetRevision(revision, ComposeActivity.memoryPageRevision(revision) + 1)
        activity.uiRevision = activity.uiRevision + 1
        activity.toast("\u8bb0\u5fc6\u8282\u70b9\u5df2\u5220\u9664")
    }
}
