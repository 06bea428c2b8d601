/*
 * Returns the item-content lambda for a lazy list of search hits. For a given index it takes that
 * message from items and shows its speaker, text and time in a rounded, clickable surface. A tap
 * sets pendingChatMessageId to the message id, then switches composePage to Page.CHAT.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// One search result; tapping it jumps to the message in the chat page.
fun ComposeActivityChatSearchPageInvokeInlinedItemsDefaultClosure1x4(
    items: List<MainActivity.Msg>,
    activity: ComposeActivity,
): @Composable (LazyItemScope, Int) -> Unit = { scope: LazyItemScope,
        index: Int, ->
        val msg = items[index]
        Surface(
            onClick = {
                activity.pendingChatMessageId = msg.id
                activity.composePage = Page.CHAT
            },
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            // A message whose role is "user" uses the stored user_name preference, falling back to
            // "我" when that is missing or blank. Any other role looks up speakerCardId through
            // activity.find and uses "角色" when that returns null.
            val speaker =
                if (msg.role == "user") {
                    activity.prefs.getString("user_name", "我").orEmpty().ifBlank { "我" }
                } else {
                    activity.find(msg.speakerCardId)?.name ?: "角色"
                }
            Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
                Text(
                    text = speaker,
                    color = MaterialTheme.colorScheme.secondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Long bodies are cut to four lines, ending in an ellipsis.
                Text(
                    text =
                        msg.body.ifBlank {
                            // A blank body is replaced by a placeholder: "[图片]" when image is set,
                            // otherwise "[非文字消息]".
                            if (msg.image.isNotBlank()) "[图片]" else "[非文字消息]"
                        },
                    modifier = Modifier.padding(top = 5.dp),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    maxLines = 4,
                    overflow = TextOverflow.Ellipsis,
                )
                // The timestamp comes from activity.formatMessageTime applied to createdAt.
                Text(
                    text = activity.formatMessageTime(msg.createdAt),
                    modifier = Modifier.padding(top = 7.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                )
            }
        }
}
