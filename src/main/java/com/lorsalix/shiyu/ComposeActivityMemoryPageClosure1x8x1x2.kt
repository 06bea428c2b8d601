package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.Calendar

/** Saves the node form: a new node, or the one being edited. */
internal class ComposeActivityMemoryPageClosure1x8x1x2(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val nodeMonth: MutableState<String>,
    private val nodeDay: MutableState<String>,
    private val nodeYear: MutableState<String>,
    private val nodeRemindDays: MutableState<String>,
    private val nodeTitle: MutableState<String>,
    private val nodeRepeat: MutableState<Boolean>,
    private val editingNodeId: MutableState<String?>,
    private val nodeType: MutableState<String>,
    private val nodeDetail: MutableState<String>,
    private val revision: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val month = nodeMonth.value.trim().toIntOrNull()
        val day = nodeDay.value.trim().toIntOrNull()
        if (nodeTitle.value.isBlank()) {
            activity.toast("请输入节点名称")
            return
        }
        if (month == null || month !in 1..12 || day == null || day !in 1..31) {
            activity.toast("请填写正确的月和日")
            return
        }
        // A repeating node (birthday, anniversary) may leave the year out.
        val year = nodeYear.value.trim().toIntOrNull() ?: if (nodeRepeat.value) Calendar.getInstance().get(Calendar.YEAR) else null
        if (year == null || year !in 1900..2200) {
            activity.toast("请填写年份")
            return
        }
        val date = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }
        if (date.get(Calendar.DAY_OF_MONTH) != day) {
            activity.toast("这个月没有 $day 日")
            return
        }
        val remind = nodeRemindDays.value.trim().toIntOrNull()?.coerceIn(0, 365) ?: 0
        val type = if (nodeRepeat.value && nodeType.value == "event") "anniversary" else nodeType.value
        val id = editingNodeId.value?.toLongOrNull()
        if (id == null) activity.db.addMemoryNode(card.id, type, nodeTitle.value.trim(), nodeDetail.value.trim(), date.timeInMillis, remind)
        else activity.db.updateMemoryNode(id, type, nodeTitle.value.trim(), nodeDetail.value.trim(), date.timeInMillis, remind)
        ComposeActivity.memoryPageResetNode(editingNodeId, nodeType, nodeTitle, nodeDetail, nodeYear, nodeMonth, nodeDay, nodeRepeat, nodeRemindDays)
        ComposeActivity.memoryPageSetRevision(revision, ComposeActivity.memoryPageRevision(revision) + 1)
        activity.uiRevision++
        activity.toast(if (id == null) "记忆节点已添加" else "记忆节点已更新")
    }
}
