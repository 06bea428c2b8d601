/*
 * Draws one chat message row inside a BoxWithConstraints scope: an optional avatar, a width-capped
 * bubble, and the status labels, error buttons and action icons shown under it. All layout and
 * colour choices come from the constructor flags, the message and chat state, and values read from
 * activity.prefs on every recomposition. Clicks, long presses and the bubble body are handed to
 * the ComposeActivityMessageBubbleClosure5x1x… objects, built from the same captured values.
 * Everything else is reported outward through the callback parameters, and reasoningExpanded is
 * the only shared mutable state it passes on.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Built once per message with all state and callbacks captured, then invoked as the content lambda
 * of a BoxWithConstraints, which supplies the maxWidth that the bubble cap is derived from.
 */
internal class ComposeActivityMessageBubbleClosure5(
    private val hideAvatars: Boolean,
    private val frontendContent: Boolean,
    private val noBubbles: Boolean,
    private val activity: ComposeActivity,
    private val weixinStyle: Boolean,
    private val mine: Boolean,
    private val onPatRole: (MainActivity.Card) -> Unit,
    private val speaker: MainActivity.Card,
    private val msg: MainActivity.Msg,
    private val chat: MainActivity.Chat,
    private val onConfigureVision: () -> Unit,
    private val onRetry: () -> Unit,
    private val onErrorDetails: () -> Unit,
    private val showActions: Boolean,
    private val onLongPress: (MainActivity.Msg) -> Unit,
    private val onClaimRedPacket: () -> Unit,
    private val onVoiceCall: (MainActivity.Msg, MainActivity.Card) -> Unit,
    private val reasoningExpanded: MutableState<Boolean>,
    private val onImageRequest: () -> Unit,
    private val onEditImageRequest: () -> Unit,
    private val onCancelImageRequest: () -> Unit,
    private val onImageClick: () -> Unit,
    private val onCopy: () -> Unit,
    private val onSuggestions: (() -> Unit)?,
    private val suggestionsLoading: Boolean
) : @Composable (BoxWithConstraintsScope) -> Unit {

    /**
     * The opt-in is needed because combinedClickable, used on the avatar and the bubble, is an
     * experimental foundation API.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke(BoxWithConstraints: BoxWithConstraintsScope) {
            // Space reserved beside the bubble, either for the 38dp avatar plus its 8dp spacer or
            // just for a small gap when avatars are hidden.
            val margins = if (hideAvatars) 8.dp else 54.dp
            // Bubbles are capped by the user's max-width setting; plain content uses the full row width
            val bubbleCap = if (frontendContent || noBubbles) {
                (BoxWithConstraints.maxWidth - margins).coerceAtLeast(180.dp)
            } else {
                // The stored width is clamped to 220..380 before the min, so a 400dp row with
                // avatars gives min(346, 292) = 292dp, while a 180dp row with hidden avatars gives
                // 172dp; the 140dp floor only applies below that.
                minOf(
                    BoxWithConstraints.maxWidth - margins,
                    activity.prefs.getInt("chat_bubble_max_width", 292).coerceIn(220, 380).dp
                ).coerceAtLeast(140.dp)
            }
            // In weixin style a fixed green replaces the theme primary as the default colour for
            // the user's bubbles.
            val userBase = if (weixinStyle) Color(0xFF95EC69) else MaterialTheme.colorScheme.primary
            val aiBase = MaterialTheme.colorScheme.surface
            // The stored colour string and the default are passed together to storedColor, which
            // picks the colour actually used.
            val userCustom = activity.prefs.getString("chat_user_bubble_color", "") ?: ""
            val aiCustom = activity.prefs.getString("chat_ai_bubble_color", "") ?: ""
            val userColor = activity.storedColor(userCustom, userBase)
            val aiColor = activity.storedColor(aiCustom, aiBase)
            // Opacity is stored as a percentage clamped to 10..100, so a stored 50 becomes 0.5 and
            // a stored 5 becomes 0.1, which keeps a bubble from turning fully invisible.
            val userOpacity = activity.prefs.getInt("chat_user_bubble_opacity", 100).coerceIn(10, 100) / 100f
            val aiOpacity = activity.prefs.getInt("chat_ai_bubble_opacity", 100).coerceIn(10, 100) / 100f
            // The opacity multiplies the colour's own alpha instead of replacing it, so a custom
            // colour that is already half transparent at 50% opacity ends up at 0.25.
            val userSurface = userColor.copy(alpha = (userColor.alpha * userOpacity).coerceIn(0f, 1f))
            val aiSurface = aiColor.copy(alpha = (aiColor.alpha * aiOpacity).coerceIn(0f, 1f))
            // Text colour follows the unscaled bubble colour: a luminance above 0.55 picks the
            // dark text colour and anything darker picks white; without bubbles the text uses the
            // background's content colour.
            val userFg = if (noBubbles) MaterialTheme.colorScheme.onBackground else if (userColor.luminance() > 0.55f) Color(0xFF202322) else Color.White
            val aiFg = if (noBubbles) MaterialTheme.colorScheme.onBackground else if (aiColor.luminance() > 0.55f) Color(0xFF202322) else Color.White
            // Passed below as a raw dp value; the stored setting is clamped to 6..20.
            val bubbleVerticalPadding = activity.prefs.getInt("chat_bubble_vertical_padding", 10).coerceIn(6, 20).dp
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The speaker's avatar sits on the start side only for messages that are not mine;
                // its double-click handler is built from onPatRole and the speaker.
                if (!mine && !hideAvatars) {
                    Box(Modifier.padding(top = 2.dp).combinedClickable(onDoubleClick = ComposeActivityMessageBubbleClosure5x1x1(onPatRole, speaker), onClick = ComposeActivityMessageBubbleClosure5x1x2), contentAlignment = Alignment.TopStart) { activity.RoleAvatar(speaker, 38) }
                    Spacer(Modifier.width(8.dp))
                }

                // The column takes the same cap as the bubble so the labels and action row under
                // it line up with the bubble edge.
                Column(Modifier.widthIn(max = bubbleCap), horizontalAlignment = if (mine) Alignment.End else Alignment.Start) {
                    // The first matching case wins: a red packet or a blank sticker stays
                    // transparent even when failed, while with noBubbles a failed message still
                    // gets the error background.
                    Surface(Modifier.widthIn(max = bubbleCap).combinedClickable(onLongClick = ComposeActivityMessageBubbleClosure5x1x4x1(onLongPress, msg), onClick = ComposeActivityMessageBubbleClosure5x1x4x2(activity, mine, msg, onClaimRedPacket, onVoiceCall, speaker)), shape = RoundedCornerShape(if (weixinStyle) 6.dp else if (mine) 18.dp else 14.dp), color = when {
                        noBubbles && !msg.failed -> Color.Transparent
                        msg.messageType == "red_packet" -> Color.Transparent
                        msg.messageType == "sticker" && msg.body.isBlank() -> Color.Transparent
                        !mine && msg.loading && chat.immersiveMode -> Color.Transparent
                        msg.failed -> MaterialTheme.colorScheme.errorContainer
                        mine -> userSurface
                        else -> aiSurface
                    }, content = { ComposeActivityMessageBubbleClosure5x1x4x3(mine, msg, chat, speaker, reasoningExpanded, activity, onImageRequest, onEditImageRequest, onCancelImageRequest, onImageClick, frontendContent, userFg, aiFg, noBubbles, bubbleVerticalPadding.value, onLongPress)() })
                    // Only my own undelivered messages get this small error-coloured label under
                    // the bubble.
                    if (mine && !msg.delivered) Text("未送达", Modifier.padding(top = 2.dp, end = 4.dp), color = MaterialTheme.colorScheme.error, fontSize = 10.sp)
                    // This label appears only under a finished, non-failed reply from the other
                    // side that has text or an image, and never in immersive mode.
                    if (!mine && !chat.immersiveMode && !msg.loading && !msg.failed && (msg.body.isNotBlank() || msg.image.isNotBlank())) { Text("内容由 AI 生成", Modifier.padding(start = 4.dp, top = 1.dp), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = .72f), fontSize = 9.sp) }
                    // The alternatives switcher appears while another branch is loading or once
                    // the message has two or more alternatives.
                    if (!mine && (msg.branchLoading || msg.alternatives.size > 1)) {
                        Surface(Modifier.padding(top = 3.dp), shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = .82f), content = { ComposeActivityMessageBubbleClosure5x1x4x4(msg, activity)() })
                    }
                    // The vision-model case is recognised only by this exact prefix on the error
                    // detail; it adds a settings button and a retry button.
                    if (!mine && msg.failed && msg.errorDetail.startsWith("[VISION_MODEL_REQUIRED]")) {
                        TextButton(onClick = onConfigureVision, modifier = Modifier.height(32.dp), contentPadding = PaddingValues(horizontal = 5.dp, vertical = 0.dp)) { Text("设置识图模型", fontSize = 11.sp, maxLines = 1) }
                        TextButton(onClick = onRetry, modifier = Modifier.height(32.dp), contentPadding = PaddingValues(horizontal = 5.dp, vertical = 0.dp)) { Text("重试", fontSize = 11.sp, maxLines = 1) }
                    }
                    // This button is shown for every failed reply, so in the vision case it
                    // appears after the two buttons above.
                    if (!mine && msg.failed) {
                        TextButton(onClick = onErrorDetails, modifier = Modifier.height(30.dp), contentPadding = PaddingValues(horizontal = 5.dp, vertical = 0.dp)) { Text("查看报错", color = MaterialTheme.colorScheme.error, fontSize = 10.sp, maxLines = 1) }
                    }
                    // The action row is held to the bubble cap and a fixed 28dp height so it
                    // cannot widen the column.
                    if (!mine && showActions) {
                        Row(Modifier.widthIn(max = bubbleCap).height(28.dp), verticalAlignment = Alignment.CenterVertically) {
                            // Copy and the first action button are offered only when there is
                            // text, so an image-only reply has neither.
                            if (msg.body.isNotBlank()) {
                                IconButton(onClick = ComposeActivityMessageBubbleClosure5x1x4x5x1(activity, msg), modifier = Modifier.size(28.dp), content = { ComposeActivityMessageBubbleClosure5x1x4x5x2(activity, msg)() })
                                IconButton(onClick = onCopy, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.ContentCopy, null, Modifier.size(15.dp)) }
                            }
                            // A null onSuggestions hides the button entirely; while suggestions
                            // load it stays visible but is disabled.
                            if (onSuggestions != null) IconButton(onClick = onSuggestions, modifier = Modifier.size(28.dp), enabled = !suggestionsLoading, content = { ComposeActivityMessageBubbleClosure5x1x4x5x3(suggestionsLoading)() })
                            // Retry shows here only for failed replies, next to the error buttons
                            // above.
                            if (msg.failed) IconButton(onClick = onRetry, modifier = Modifier.size(28.dp)) { Icon(Icons.Default.Refresh, null, Modifier.size(15.dp)) }
                            // The overflow button hands the message to onLongPress, the same
                            // callback the bubble's long press uses.
                            IconButton(onClick = ComposeActivityMessageBubbleClosure5x1x4x5x4(onLongPress, msg), modifier = Modifier.size(28.dp)) { Icon(Icons.Default.MoreHoriz, null, Modifier.size(15.dp)) }
                        }
                    }
                }
                // My avatar is placed after the bubble, mirroring the speaker avatar, and unlike
                // it has no click handling.
                if (mine && !hideAvatars) { Spacer(Modifier.width(8.dp)); Box(Modifier.padding(top = 2.dp), contentAlignment = Alignment.TopStart) { activity.UserAvatar(38) } }
            }
    }
}
