/*
 * Asks for confirmation before restoring a plot node. Once confirmed, it replaces the chat's
 * messages, summary and context fields with the node's snapshot, saves, bumps the chat and page
 * revision counters, and switches to the chat page. Any failure ends in an error toast instead.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.ColumnScope
import com.lorsalix.shiyu.MainActivity.Chat
import com.lorsalix.shiyu.MainActivity.Msg
import com.lorsalix.shiyu.MainActivity.PlotNode
import org.json.JSONArray

internal class ComposeActivityPlotNodesPageClosure2x7x1x1x2(
    private val activity: ComposeActivity,
    private val node: PlotNode,
    private val scope: ColumnScope,
    private val chat: Chat
) : () -> Unit {
    override fun invoke() {
        activity.askDanger(
            "读取 ${node.title}",
            "当前对话将切换到该独立存档；其他剧情节点会完整保留。",
            "读取存档"
        ) {
            runCatching {
                val array = JSONArray(node.messagesJson)
                val restored = ArrayList<Msg>()
                for (index in 0 until array.length()) {
                    // optJSONObject yields null for entries that are not objects, so those entries
                    // are skipped here and then caught by the size check below.
                    array.optJSONObject(index)?.let { restored += Msg.from(it) }
                }
                // Every stored entry must parse as a message, otherwise the save is rejected
                require(restored.size == array.length()) { "存档消息不完整" }
                // The chat is only changed after the whole array has parsed, so a rejected save
                // leaves the current messages in place.
                chat.messages.clear()
                chat.messages.addAll(restored)
                chat.summary = node.summarySnapshot
                chat.lastContextSnapshot = node.contextSnapshot
                chat.lastContextAt = node.contextAt
                chat.updated = System.currentTimeMillis()
                activity.save()
                activity.chatUiRevision += 1
                activity.uiRevision += 1
                activity.toast("已读取 ${node.title}")
                activity.composePage = Page.CHAT
            }.onFailure { error -> activity.toast("读取存档失败：${MainActivity.friendlyError(error)}") }
        }
    }
}
