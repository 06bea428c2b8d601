/*
 * Draws the inside of one chat message bubble as a Compose column, aligned to the end for the
 * user's own messages and to the start for everyone else's. The class stores everything the bubble
 * needs in constructor fields and is itself a composable lambda, so invoke() renders the message.
 * It runs top to bottom: a loading placeholder, the speaker's name in group chats, an optional
 * collapsible reasoning section, and then the content. The content is either a bubble for a
 * special message type, drawn by activity, or an image, voice reply or body text. The body text is
 * shown as HTML, markdown or plain text depending on chat flags and the message's failed and
 * loading state, and reasoningExpanded is the one piece of mutable state read here.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds one message's render inputs; mine decides alignment and the text colour, and
 * reasoningExpanded is shared with the reasoning toggle so that expanding it survives
 * recomposition while the same state object is passed in.
 */
internal class ComposeActivityMessageBubbleClosure5x1x4x3(
    private val mine: Boolean,
    private val msg: MainActivity.Msg,
    private val chat: MainActivity.Chat,
    private val speaker: MainActivity.Card,
    private val reasoningExpanded: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val onImageRequest: () -> Unit,
    private val onEditImageRequest: () -> Unit,
    private val onCancelImageRequest: () -> Unit,
    private val onImageClick: () -> Unit,
    private val frontendContent: Boolean,
    private val mineText: Color,
    private val aiText: Color,
    private val noBubbles: Boolean,
    private val verticalPadding: Float,
    private val onLongPress: (MainActivity.Msg) -> Unit
) : @Composable () -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke() {
                                Column(
                                    horizontalAlignment = if (mine) Alignment.End else Alignment.Start
                                ) {
                                    // Image requests are left out because ImageRequestBubble
                                    // receives msg.loading and shows its own progress.
                                    if (msg.loading && msg.messageType != "image_request") {
                                        // Immersive one-to-one chats show only a 1dp spacer while
                                        // loading, so no spinner appears there; group chats always
                                        // get the full indicator row.
                                        if (chat.immersiveMode && !chat.group) {
                                            Spacer(Modifier.size(1.dp))
                                        } else Row(
                                            Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                                            horizontalArrangement = Arrangement.spacedBy(5.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            CircularProgressIndicator(
                                                Modifier.size(18.dp),
                                                color = MaterialTheme.colorScheme.secondary,
                                                strokeWidth = 2.dp
                                            )
                                            // Draws three dots that grow and darken: sizes 5, 6
                                            // and 7 dp with alpha 0.45, 0.65 and 0.85 of the
                                            // secondary colour.
                                            repeat(3) { index ->
                                                Box(
                                                    Modifier
                                                        .size((5 + index).dp)
                                                        .clip(CircleShape)
                                                        .background(
                                                            MaterialTheme.colorScheme.secondary.copy(
                                                                alpha = 0.45f + index * 0.2f
                                                            )
                                                        )
                                                )
                                            }
                                        }
                                    }
                                    // The speaker label appears only on other people's messages in
                                    // group chats that carry a non-blank speakerCardId; blank ids
                                    // show no name even in a group.
                                    if (!mine && chat.group && msg.speakerCardId.isNotBlank()) {
                                        Text(
                                            speaker.name,
                                            Modifier.padding(start = 14.dp, top = 8.dp),
                                            fontSize = 11.sp,
                                            color = MaterialTheme.colorScheme.secondary
                                        )
                                    }
                                    // The reasoning section needs three things: a message that is
                                    // not the user's own, showThinking turned on for the chat, and
                                    // non-blank thinking text.
                                    if (!mine && chat.showThinking && msg.thinking.isNotBlank()) {
                                        TextButton(
                                            onClick = remember(reasoningExpanded) {
                                                // The click handler is remembered with
                                                // reasoningExpanded as its key, so a new handler is
                                                // built only when a different state object arrives.
                                                ComposeActivityMessageBubbleClosure5x1x4x3x1x2x1(reasoningExpanded)
                                            },
                                            modifier = Modifier.height(34.dp),
                                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 2.dp),
                                            content = { ComposeActivityMessageBubbleClosure5x1x4x3x1x3(msg, reasoningExpanded)(this) }
                                        )
                                        // The reasoning body is composed only while
                                        // reasoningExpanded.value is true and animates in and out
                                        // when it changes.
                                        AnimatedVisibility(
                                            reasoningExpanded.value,
                                            content = { ComposeActivityMessageBubbleClosure5x1x4x3x1x4(msg, mine, mineText, aiText)(this) }
                                        )
                                    }
                                    // Chooses what to draw by the exact messageType string. A type
                                    // not listed here, including "sticker" and plain text, falls
                                    // to the last branch, which alone can show the body text
                                    // further down.
                                    if (msg.messageType == "red_packet") {
                                        activity.RedPacketBubble(msg.meta, msg.body, mine)
                                    } else if (msg.messageType == "image_request") {
                                        activity.ImageRequestBubble(
                                            msg.meta,
                                            msg.loading,
                                            mine,
                                            onImageRequest,
                                            onEditImageRequest,
                                            onCancelImageRequest
                                        )
                                    } else if (msg.messageType == "moment_share") {
                                        // Unlike the other special bubbles, a moment share gets
                                        // the whole message and the image click callback.
                                        activity.MomentShareBubble(msg, onImageClick)
                                    } else if (msg.messageType == "location") {
                                        activity.LocationBubble(msg.meta, msg.body)
                                    } else if (msg.messageType == "transfer") {
                                        activity.TransferBubble(msg.meta, msg.body)
                                    } else if (msg.messageType == "music") {
                                        activity.MusicBubble(msg.meta, msg.body)
                                    } else if (msg.messageType == "voice_call") {
                                        activity.VoiceCallBubble(msg.meta, msg.body, mine)
                                    } else if (msg.messageType == "diary_share") {
                                        // Diary shares pass the speaker's name along, so the
                                        // bubble can credit the author.
                                        activity.DiaryShareBubble(msg.meta, msg.body, speaker.name, mine)
                                    } else if (msg.messageType == "gift") {
                                        activity.GiftBubble(msg.meta, msg.body, msg.image, mine, onImageClick)
                                    } else if (msg.messageType == "chat_share") {
                                        activity.ChatShareBubble(msg.meta, msg.body, msg.image, onImageClick)
                                    } else {
                                        if (msg.image.isNotBlank()) {
                                            // Picks the image frame by type: a sticker with no
                                            // body is 112dp with 2dp padding, a sticker with a
                                            // caption shrinks to 72dp, and any other image is
                                            // capped at 260 by 300dp and clipped to 12dp corners.
                                            activity.MessageImage(
                                                msg.image,
                                                (
                                                    if (msg.messageType == "sticker" && msg.body.isBlank()) Modifier.size(112.dp).padding(2.dp)
                                                    else if (msg.messageType == "sticker") Modifier.padding(start = 14.dp, top = 10.dp, end = 14.dp).size(72.dp)
                                                    else Modifier.widthIn(max = 260.dp).heightIn(max = 300.dp).padding(5.dp).clip(RoundedCornerShape(12.dp))
                                                )
                                                    .combinedClickable(
                                                        onLongClick = ComposeActivityMessageBubbleClosure5x1x4x3x1x5(onLongPress, msg),
                                                        onClick = onImageClick
                                                    ),
                                                contentScale = if (msg.messageType == "sticker") ContentScale.Fit else ContentScale.Crop
                                            )
                                        }
                                        // Display mode 1 shows the AI reply as a voice bubble instead of text
                                        if (!mine && msg.displayMode == 1 && msg.body.isNotBlank()) {
                                            // isSpeakingText is read during composition with the
                                            // body text, and the replay handler is built from
                                            // activity and this message.
                                            activity.VoiceReplyBubble(
                                                text = msg.body,
                                                isSpeaking = activity.isSpeakingText(msg.body),
                                                onReplay = ComposeActivityMessageBubbleClosure5x1x4x3x1x6(activity, msg)
                                            )
                                        }
                                    // This branch skips displayMode 1 so a voice-mode reply does
                                    // not also show its text.
                                    if (msg.body.isNotBlank() && msg.displayMode != 1) {
                                    // Rendered frontend content wins over every other format and
                                    // applies to both sides, but only once the message has
                                    // finished loading and has not failed; the chat's
                                    // richContentEnabled flag is passed along as given.
                                    if (frontendContent && !msg.failed && !msg.loading) {
                                        activity.HtmlMessage(activity.renderTavernFrontend(msg.body, speaker, chat), chat.customCss, chat.richContentEnabled)
                                    } else if (!mine && chat.richContentEnabled && !msg.failed && !msg.loading) {
                                        activity.HtmlMessage(activity.fillNames(msg.body, speaker, chat), chat.customCss, true)
                                    } else {
                                        // Reads the user's font size, which defaults to 15 and is
                                        // clamped to 12..20.
                                        val bodyFontSize = activity.prefs.getInt("chat_font_size", 15).coerceIn(12, 20)
                                        // The line height defaults to 22 and must be at least the
                                        // font size plus 2, capped at 32; for example, a font of
                                        // 20 with a stored 18 gives 22. The lower bound is at most
                                        // 22, so the range is never empty.
                                        val bodyLineHeight = activity.prefs.getInt("chat_line_height", 22).coerceIn(bodyFontSize + 2, 32)
                                        // A failed message uses the error colour even when it is
                                        // the user's own.
                                        val textColor = if (msg.failed) MaterialTheme.colorScheme.onErrorContainer else if (mine) mineText else aiText
                                        if (chat.markdownEnabled) {
                                            // Own messages are shown as typed, while other
                                            // messages go through fillNames first. The horizontal
                                            // inset drops to 4dp when bubbles are off, and the
                                            // vertical inset comes from verticalPadding.
                                            activity.MarkdownMessage(
                                                if (mine) msg.body else activity.fillNames(msg.body, speaker, chat),
                                                Modifier.padding(horizontal = if (noBubbles) 4.dp else 14.dp, vertical = verticalPadding.dp),
                                                fontSize = bodyFontSize,
                                                lineHeight = bodyLineHeight,
                                                color = textColor
                                            )
                                        } else {
                                            // Plain text uses the same body choice, padding and
                                            // colour as the markdown branch, with the size and
                                            // line height converted to sp.
                                            Text(
                                                if (mine) msg.body else activity.fillNames(msg.body, speaker, chat),
                                                modifier = Modifier.padding(horizontal = if (noBubbles) 4.dp else 14.dp, vertical = verticalPadding.dp),
                                                color = textColor,
                                                fontSize = bodyFontSize.sp,
                                                lineHeight = bodyLineHeight.sp
                                            )
                                        }
                                    }
                                    }
                                    }
                                }
    }
}
