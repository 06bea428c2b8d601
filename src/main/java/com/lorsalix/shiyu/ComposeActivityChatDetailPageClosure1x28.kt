/*
 * Builds a rounded card of four switches that toggle per-chat flags for streaming, Markdown,
 * thinking display and enter-to-send. Each switch reads its checked state from chat. Each callback
 * writes the new value back to chat, calls save() and then increments uiRevision, in that order.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun ComposeActivityChatDetailPageClosure1x28(
    activity: ComposeActivity,
    chat: MainActivity.Chat
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(15.dp),
            ) {
                // apply makes ChatSettingSwitch, save and uiRevision resolve against activity, so
                // all four switches share one persistence call and one revision counter.
                activity.apply {
                    ChatSettingSwitch(
                        title = "流式输出",
                        subtitle = "逐步显示角色正在生成的内容",
                        checked = chat.streamEnabled,
                    ) { e ->
                        chat.streamEnabled = e
                        save()
                        // checked comes from chat.streamEnabled, not from switch-local state, so
                        // the new value shows only once this item is redrawn with the updated
                        // chat.
                        uiRevision++
                    }
                    ChatSettingSwitch(
                        title = "Markdown",
                        subtitle = "显示标题、强调、列表和代码样式",
                        checked = chat.markdownEnabled,
                    ) { e ->
                        chat.markdownEnabled = e
                        save()
                        uiRevision++
                    }
                    ChatSettingSwitch(
                        title = "显示模型思考",
                        subtitle = "模型返回思考字段时可展开查看",
                        checked = chat.showThinking,
                    ) { e ->
                        chat.showThinking = e
                        save()
                        uiRevision++
                    }
                    ChatSettingSwitch(
                        title = "回车发送",
                        subtitle = "软键盘发送键和外接键盘回车直接发送",
                        checked = chat.enterToSend,
                    ) { e ->
                        chat.enterToSend = e
                        // Same write, save, bump sequence as the other switches, and a switch
                        // added here should repeat it.
                        save()
                        uiRevision++
                    }
                }
            }
        }
}
