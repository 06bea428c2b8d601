/*
 * Draws a full-screen voice call view as a composable function object. A blurred, enlarged
 * backdrop bitmap (or a plain dark fill when none is set) sits under a dimming scrim, with a
 * header row, a centre area and a bottom control column stacked above it. The centre area is
 * handed to a separate closure along with the call details, and every user action goes out through
 * the supplied callbacks rather than being handled here. The phase value decides whether the large
 * mic button is enabled, which colours it uses and the caption under it, while back presses and
 * the header chevron both call onMinimize.
 */
package com.lorsalix.shiyu

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.ScreenShare
import androidx.compose.material.icons.filled.StopScreenShare
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityVoiceCallDialogClosure2(
  private val onMinimize: () -> Unit,
  private val backdrop: State<Bitmap?>,
  private val phase: VoiceCallPhase,
  private val accent: Long,
  private val card: MainActivity.Card,
  private val screenSharing: Boolean,
  private val caption: String,
  private val pulseScale: State<Float>,
  private val pulseAlpha: State<Float>,
  private val activity: ComposeActivity,
  private val elapsedSeconds: androidx.compose.runtime.MutableLongState,
  private val statusText: String,
  private val screenReady: Boolean,
  private val onMic: () -> Unit,
  private val micMuted: Boolean,
  private val onToggleMic: () -> Unit,
  private val speakerEnabled: Boolean,
  private val onToggleSpeaker: () -> Unit,
  private val onToggleScreen: () -> Unit,
  private val onEnd: () -> Unit,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // While this content is in composition, the system back gesture minimizes the call instead of
    // leaving it, matching the header chevron.
    androidx.activity.compose.BackHandler(onBack = onMinimize)
    val view = LocalView.current
    // SideEffect runs its block after every successful composition, handing the current host view
    // to the closure on each pass.
    SideEffect(ComposeActivityVoiceCallDialogClosure2x1(view))
    Box(Modifier.fillMaxSize().background(Color(0xFF292927))) {
      // The backdrop is scaled up by 1.14 before blurring, so the edges softened by the 24dp blur
      // fall outside the screen and only the blurred interior shows.
      if (backdrop.value != null) Image(
        bitmap = backdrop.value!!.asImageBitmap(),
        contentDescription = null,
        modifier = Modifier.fillMaxSize()
          .graphicsLayer(scaleX = 1.14f, scaleY = 1.14f)
          .blur(24.dp),
        contentScale = ContentScale.Crop,
      )
      // The scrim is darker over a bitmap (alpha 0.62) than over the flat fill (alpha 0.36), which
      // keeps the white text and icons readable on a busy image.
      Box(
        Modifier.fillMaxSize().background(
          Color.Black.copy(alpha = if (backdrop.value == null) 0.36f else 0.62f),
        ),
      )
      Column(
        Modifier.fillMaxSize().safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // The trailing 48dp spacer mirrors the 48dp chevron button, so the weighted title is
        // centred on the screen rather than in the space left after the button.
        Row(
          Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Start,
        ) {
          IconButton(onMinimize, modifier = Modifier.size(48.dp)) {
            Icon(
              imageVector = Icons.Outlined.ChevronLeft,
              contentDescription = "最小化通话",
              modifier = Modifier.size(22.dp),
            )
          }
          Text(
            "AI 语音通话",
            modifier = Modifier.weight(1f),
            color = Color.White.copy(alpha = 0.88f),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
          )
          Spacer(Modifier.size(48.dp))
        }
        // weight(1f) gives this area all the height the header and bottom controls leave over, and
        // the closure is called with the BoxWithConstraints scope so it can size itself from those
        // limits.
        BoxWithConstraints(
          Modifier.fillMaxWidth().weight(1f),
          content = { ComposeActivityVoiceCallDialogClosure2x2x1x2(
            Color(accent), card, screenSharing, caption, pulseScale, pulseAlpha,
            activity, elapsedSeconds, phase, statusText, screenReady,
          )(this) },
        )
        // The mic button is only usable in these phases
        val transient = listOf(
          VoiceCallPhase.READY, VoiceCallPhase.ERROR,
          VoiceCallPhase.LISTENING, VoiceCallPhase.SPEAKING,
        ).contains(phase)
        Column(
          Modifier.fillMaxWidth().padding(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 18.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.CenterHorizontally,
        ) {
          // When transient is false, for example in TRANSCRIBING or THINKING, the disabled colours
          // apply and the when branches below are not shown. So the primary and secondary colours
          // appear only in LISTENING and SPEAKING, and READY and ERROR get the near-white fill.
          FilledIconButton(
            onClick = onMic,
            modifier = Modifier.size(70.dp),
            enabled = transient,
            colors = IconButtonDefaults.filledIconButtonColors(
              containerColor = when (phase) {
                VoiceCallPhase.LISTENING -> MaterialTheme.colorScheme.primary
                VoiceCallPhase.SPEAKING -> MaterialTheme.colorScheme.secondary
                else -> Color.White.copy(alpha = 0.94f)
              },
              contentColor = when (phase) {
                VoiceCallPhase.LISTENING -> MaterialTheme.colorScheme.onPrimary
                VoiceCallPhase.SPEAKING -> MaterialTheme.colorScheme.onSecondary
                else -> Color(0xFF252624)
              },
              disabledContainerColor = Color.White.copy(alpha = 0.18f),
              disabledContentColor = Color.White.copy(alpha = 0.45f),
            ),
            content = { ComposeActivityVoiceCallDialogClosure2x2x1x3x1(phase, micMuted)() },
          )
          // READY, ERROR and any unlisted phase fall to the default label. TRANSCRIBING and
          // THINKING show their label under a disabled button, so the text describes waiting
          // rather than an action.
          Text(
            text = when (phase) {
              VoiceCallPhase.LISTENING -> "结束说话"
              VoiceCallPhase.SPEAKING -> "打断并说话"
              VoiceCallPhase.TRANSCRIBING -> "正在识别"
              VoiceCallPhase.THINKING -> "等待回复"
              else -> "开始说话"
            },
            modifier = Modifier.padding(top = 6.dp),
            color = Color.White.copy(alpha = 0.82f),
            fontSize = 11.sp,
          )
          Row(
            Modifier.fillMaxWidth().padding(top = 10.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceEvenly,
          ) {
            // with(activity) brings VoiceCallControl into scope from the activity. Its third
            // argument is the highlighted state (muted, speaker on, sharing, or always true for
            // hang-up), and the fourth is true only for hang-up.
            with(activity) {
              VoiceCallControl(if (micMuted) Icons.Filled.MicOff else Icons.Outlined.Mic, if (micMuted) "已静音" else "静音", micMuted, false, onToggleMic)
              VoiceCallControl(if (speakerEnabled) Icons.Filled.VolumeUp else Icons.Filled.VolumeOff, "扬声器", speakerEnabled, false, onToggleSpeaker)
              VoiceCallControl(if (screenSharing) Icons.Filled.StopScreenShare else Icons.Filled.ScreenShare, if (screenSharing) "停止共享" else "共享屏幕", screenSharing, false, onToggleScreen)
              VoiceCallControl(Icons.Filled.CallEnd, "挂断", true, true, onEnd)
            }
          }
        }
      }
    }
  }
}
