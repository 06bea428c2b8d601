package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** Leaves editing: the node form goes back to an empty new node. */
internal class ComposeActivityMemoryPageClosure1x8x1x1x1(
    private val editingNodeId: MutableState<String?>,
    private val nodeType: MutableState<String>,
    private val nodeTitle: MutableState<String>,
    private val nodeDetail: MutableState<String>,
    private val nodeYear: MutableState<String>,
    private val nodeMonth: MutableState<String>,
    private val nodeDay: MutableState<String>,
    private val nodeRepeat: MutableState<Boolean>,
    private val nodeRemindDays: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        ComposeActivity.memoryPageResetNode(editingNodeId, nodeType, nodeTitle, nodeDetail, nodeYear, nodeMonth, nodeDay, nodeRepeat, nodeRemindDays)
    }
}
