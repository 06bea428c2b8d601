/*
 * Builds the lazy-list content of a chat picker: for each chat in `sources` it adds a title row,
 * then up to 12 recent message cards. Each card shows an optional thumbnail, the speaker's name, a
 * two-line preview and a send icon. The page's mutable states are handed to each card's click
 * handler, so a tap can act on the current chat page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityChatPageClosure23x1x1(
    private val sources: List<MainActivity.Chat>,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState,
    private val showShareChat: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    /**
     * Item keys must be unique across the whole list, so each source needs a distinct id for its
     * "title-" key.
     */
    override fun invoke(list: LazyListScope) {
        sources.forEach { source ->
            list.item(key = "title-${source.id}", content = { ComposeActivityChatPageClosure23x1x1x1x1(source)(this) })
            // Last 12 finished messages of this chat that have text or an image
            val messages = source.messages.filterNot { it.loading || (it.body.isBlank() && it.image.isBlank()) }.takeLast(12)
            // One key function is made per source, and it keys every message card of that source.
            val keyMsg = ComposeActivityChatPageClosure23x1x1x1x3(source)
            // Count comes after filtering: for example, 20 messages with 3 still loading leave 17,
            // of which the last 12 are shown.
            list.items(
                count = messages.size,
                key = { index -> keyMsg(messages[index]) },
                contentType = { null }
            ) { index ->
                val msg = messages[index]
                Surface(
                    onClick = ComposeActivityChatPageClosure23x1x1x1x4x1(source, msg, activity, card, chat, replySuggestions, followStreamingAtBottom, smoothScrollRequest, showShareChat),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Row(Modifier.fillMaxWidth().padding(11.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // Stickers use Fit so the whole sticker shows in the 44dp square, while
                        // other images use Crop to fill it.
                        if (msg.image.isNotBlank()) activity.MessageImage(msg.image, Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)), if (msg.messageType == "sticker") ContentScale.Fit else ContentScale.Crop)
                        // The start padding is added only beside an image, so cards without a
                        // thumbnail keep their text flush with the card's inner padding.
                        Column(Modifier.weight(1f).padding(start = if (msg.image.isNotBlank()) 10.dp else 0.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // For assistant messages the name comes from the card looked up by
                            // `speakerCardId`, falling back to a fixed label when `find` returns
                            // null.
                            val name = if (msg.role == "assistant") activity.find(msg.speakerCardId)?.name ?: "角色" else "我"
                            Text(name, fontSize = 11.sp, color = MaterialTheme.colorScheme.secondary)
                            // A blank body here means an image-only message, since the filter kept
                            // only messages with text or an image.
                            Text(if (msg.body.isBlank()) "[图片]" else msg.body, fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                        }
                        Icon(Icons.Outlined.Send, "分享", Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
                    }
                }
            }
        }
    }
}
