/*
 * Supplies a lazy-list item with an outlined button that asks for confirmation and then empties
 * the chat's contents.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Nothing changes until the user confirms; then messages and summary are emptied, save() runs
 * after both edits, and uiRevision is incremented, while the chat object itself is kept.
 */
internal fun ComposeActivityChatDetailPageClosure1x44(
    activity: ComposeActivity,
    chat: MainActivity.Chat,
): @Composable LazyItemScope.() -> Unit = {
    OutlinedButton(onClick = {
        activity.askDanger(
            title = "清空当前对话",
            text = "将清空当前对话的全部消息和上下文摘要，但保留对话入口。",
            confirmText = "确认清空",
            onConfirm = {
                chat.messages.clear()
                chat.summary = ""
                activity.save()
                activity.uiRevision++
                activity.toast("对话内容已清空")
            }
        )
    }, modifier = Modifier.fillMaxWidth().height(46.dp), content = { androidx.compose.material3.Text("清空对话内容") })
}
