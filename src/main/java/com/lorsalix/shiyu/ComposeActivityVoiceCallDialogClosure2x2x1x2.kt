/*
 * Draws the body of a voice-call dialog: a pulsing ring around the role's avatar, the card's name,
 * a call timer, a status row for the current phase, an optional screen-sharing notice and an
 * optional caption panel. Every value is fixed at construction; the pulse values and elapsed
 * seconds are State objects read inside invoke, so changes to them trigger recomposition. Sizes
 * and spacing depend on the scope's maxHeight. Caption content is drawn by a second closure built
 * in place.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.ScreenShare
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.PhoneInTalk
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * Acts as a composable lambda over BoxWithConstraintsScope, so a caller can pass an instance
 * wherever a BoxWithConstraints content block is expected.
 */
internal class ComposeActivityVoiceCallDialogClosure2x2x1x2(
    val accent: Color,
    val card: MainActivity.Card,
    val screenSharing: Boolean,
    val caption: String,
    val pulseScaleDelegate: State<Float>,
    val pulseAlphaDelegate: State<Float>,
    val activity: ComposeActivity,
    val elapsedSecondsDelegate: MutableLongState,
    val phase: VoiceCallPhase,
    val statusText: String,
    val screenReady: Boolean
) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxWithConstraintsScope) {
    // Short screens get a smaller avatar and tighter spacing
    val compact = boxScope.maxHeight < 390.dp
    // The outer ring adds 22dp, so it is 104dp when compact and 130dp otherwise, leaving an 11dp
    // band around the avatar on each side.
    val avatarSize = if (compact) 82 else 108
    // The minimum height equal to maxHeight, together with Arrangement.Center, centers the content
    // vertically when it fits; verticalScroll lets it scroll when it is taller than the space.
    Column(modifier = Modifier.fillMaxWidth().heightIn(min = boxScope.maxHeight).verticalScroll(rememberScrollState()).padding(horizontal = 28.dp, vertical = if (compact) 8.dp else 16.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
      // graphicsLayer scales this box and the avatar inside it together, and the ring's fill alpha
      // follows pulseAlphaDelegate, so both animate whenever those states change.
      Box(modifier = Modifier.size((avatarSize + 22).dp).graphicsLayer(
        scaleX = pulseScaleDelegate.value,
        scaleY = pulseScaleDelegate.value
      )
      .clip(CircleShape)
      .background(accent.copy(alpha = pulseAlphaDelegate.value))
      .border(1.dp, Color.White.copy(alpha = 0.28f), CircleShape), contentAlignment = Alignment.Center) {
        // RoleAvatar receives the same integer size as the clipping box, so the avatar is cropped
        // to a circle of that diameter.
        Box(modifier = Modifier.size(avatarSize.dp).clip(CircleShape), contentAlignment = Alignment.TopStart) { activity.RoleAvatar(card, avatarSize) }
      }
      // The non-null assertion throws if the card has no name.
      Text(text = card.name!!, modifier = Modifier.fillMaxWidth().padding(top = if (compact) 12.dp else 20.dp), color = Color.White, fontSize = if (compact) 20.sp else 24.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
      val elapsed = elapsedSecondsDelegate.longValue
      // Minutes are not wrapped into hours: 125 seconds shows "02:05", and 3725 shows "62:05".
      // Locale.US keeps the digits ASCII whatever the device locale is.
      Text(text = String.format(Locale.US, "%02d:%02d", elapsed / 60, elapsed % 60), color = Color.White.copy(alpha = 0.72f), fontSize = 13.sp, fontFamily = FontFamily.Monospace, modifier = Modifier.padding(top = 6.dp))
      Row(modifier = Modifier.fillMaxWidth().heightIn(min = 34.dp).padding(top = 8.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // TRANSCRIBING and THINKING show a spinner, LISTENING and SPEAKING show a waveform, and
        // ERROR shows an error icon. Any other phase falls to the else branch and shows a dimmer
        // phone icon.
        when (phase) {
          VoiceCallPhase.TRANSCRIBING, VoiceCallPhase.THINKING -> CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
          VoiceCallPhase.LISTENING, VoiceCallPhase.SPEAKING -> Icon(imageVector = Icons.Filled.GraphicEq, contentDescription = null, modifier = Modifier.size(18.dp), tint = accent)
          VoiceCallPhase.ERROR -> Icon(imageVector = Icons.Outlined.ErrorOutline, contentDescription = null, modifier = Modifier.size(18.dp), tint = accent)
          else -> Icon(imageVector = Icons.Outlined.PhoneInTalk, contentDescription = null, modifier = Modifier.size(17.dp), tint = Color.White.copy(alpha = 0.8f))
        }
        // In the ERROR phase the text uses the theme's error color and may wrap to two lines.
        // Other phases stay on one line. Either way the text is capped at 260dp and ellipsized.
        Text(text = statusText, color = if (phase == VoiceCallPhase.ERROR) MaterialTheme.colorScheme.error else Color.White.copy(alpha = 0.86f), fontSize = 14.sp, lineHeight = 19.sp, textAlign = TextAlign.Center, maxLines = if (phase == VoiceCallPhase.ERROR) 2 else 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(start = 7.dp).widthIn(max = 260.dp))
      }
      if (screenSharing) {
        Row(modifier = Modifier.padding(top = 5.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
          // The icon tint and the message beside it both switch on screenReady, so the notice
          // shows whether a vision model is available for the shared screen.
          Icon(imageVector = Icons.Filled.ScreenShare, contentDescription = null, modifier = Modifier.size(15.dp), tint = Color(if (screenReady) 4285458344L else 4294952043L))
          Text(text = if (screenReady) "正在将屏幕画面共享给视觉模型" else "屏幕共享中 · 尚未配置视觉模型", color = Color.White.copy(alpha = 0.78f), fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(start = 6.dp))
        }
      }
      // An empty or whitespace-only caption skips the panel entirely, so no empty box appears.
      if (caption.isNotBlank()) {
        // The inner closure is built with the same compact flag and invoked immediately, so the
        // caption text follows the same small-screen sizing.
        Surface(shape = RoundedCornerShape(8.dp), color = Color.Black.copy(alpha = 0.28f), modifier = Modifier.fillMaxWidth().widthIn(max = 340.dp).padding(top = if (compact) 10.dp else 20.dp)) { ComposeActivityVoiceCallDialogClosure2x2x1x2x1x4(compact, caption)() }
      }
    }
  }
}
