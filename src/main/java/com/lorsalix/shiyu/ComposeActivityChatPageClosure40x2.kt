/*
 * Shows the title of the message action menu, with separate wording when the message type is
 * "sticker".
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityChatPageClosure40x2(private val msg: MainActivity.Msg) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val text = if (msg.messageType == "sticker") "表情消息操作" else "消息操作"
        Text(text)
    }
}
