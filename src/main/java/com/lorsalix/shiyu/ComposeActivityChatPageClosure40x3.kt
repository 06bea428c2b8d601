/*
 * Renders the column of buttons for one chat message's menu and picks which buttons to show from
 * the message's image, messageType, body and role. Each click goes to a separate function object
 * built from this class's constructor fields. This is the only way the menu state, clipboard, edit
 * state, chat and card reach those handlers, and every handler is given menuMessage. Copy and the
 * button labelled by ComposeActivityChatPageClosure40x3x1x6 appear for every message. The other
 * buttons depend on the message.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Actions listed in the long-press menu of a chat message.
internal class ComposeActivityChatPageClosure40x3(
    private val msg: MainActivity.Msg,
    private val activity: ComposeActivity,
    private val menuMessage: MutableState<MainActivity.Msg?>,
    private val clipboard: ClipboardManager,
    private val editMessage: MutableState<MainActivity.Msg?>,
    private val editText: MutableState<String>,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            // Only a message whose image string has non-whitespace content gets the first button.
            val image = msg.image
            if (!image.isBlank()) {
                TextButton(
                    onClick = ComposeActivityChatPageClosure40x3x1x1(activity, msg, menuMessage),
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text("收藏到表情库") }
                )
            }
            // Sticker messages also get a small hint line in onSurfaceVariant colour. It is plain
            // text, not a button, and comes after the image button when both apply.
            if (msg.messageType == "sticker") {
                Text(
                    text = "长按菜单可删除这条表情聊天记录。",
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            TextButton(
                onClick = ComposeActivityChatPageClosure40x3x1x2(clipboard, msg, activity, menuMessage),
                modifier = Modifier.fillMaxWidth(),
                content = { Text("复制") }
            )
            // Edit is offered only when the body has non-whitespace text, so an image-only message
            // with a blank body cannot be edited here.
            if (!msg.body.isBlank()) {
                TextButton(
                    onClick = ComposeActivityChatPageClosure40x3x1x3(msg, editMessage, editText, menuMessage),
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text("编辑") }
                )
            }
            if (msg.role == "assistant") {
                val body = msg.body
                // This needs an assistant message with a non-blank body whose messageType is
                // exactly "text" or "desktop_pet_reply". For example, an assistant "sticker"
                // message gets no such button.
                if (!body.isBlank() && msg.messageType in listOf("text", "desktop_pet_reply")) {
                    TextButton(
                        onClick = ComposeActivityChatPageClosure40x3x1x4(activity, chat, msg, card, menuMessage),
                        modifier = Modifier.fillMaxWidth(),
                        content = { Text("生成备选回复") }
                    )
                }
            }
            // This button is shown for every message. Its label comes from
            // ComposeActivityChatPageClosure40x3x1x6 built from msg and is invoked with the
            // button's RowScope as receiver.
            TextButton(
                onClick = ComposeActivityChatPageClosure40x3x1x5(chat, msg, activity, menuMessage),
                modifier = Modifier.fillMaxWidth(),
                content = { ComposeActivityChatPageClosure40x3x1x6(msg)(this) }
            )
            // Regenerate depends only on the role being "assistant", with no check on body or
            // messageType, unlike the alternate-reply button above.
            if (msg.role == "assistant") {
                TextButton(
                    onClick = ComposeActivityChatPageClosure40x3x1x7(chat, msg, activity, card, menuMessage),
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text("重新生成") }
                )
            }
        }
    }
}
