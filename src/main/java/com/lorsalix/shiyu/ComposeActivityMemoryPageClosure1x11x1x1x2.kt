/*
 * Click action that puts a memory node into the edit form. It passes the captured node and all
 * nine form states to memoryPageEditNode. The form then shows the node as it was when this row was
 * composed.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMemoryPageClosure1x11x1x1x2(
    private val node: AppDb.MemoryNode,
    private val editingNodeId: MutableState<String?>,
    private val nodeType: MutableState<String>,
    private val nodeTitle: MutableState<String>,
    private val nodeDetail: MutableState<String>,
    private val nodeYear: MutableState<String>,
    private val nodeMonth: MutableState<String>,
    private val nodeDay: MutableState<String>,
    private val nodeRepeat: MutableState<Boolean>,
    private val nodeRemindDays: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        ComposeActivity.memoryPageEditNode(editingNodeId, nodeType, nodeTitle, nodeDetail, nodeYear, nodeMonth, nodeDay, nodeRepeat, nodeRemindDays, node)
    }
}
