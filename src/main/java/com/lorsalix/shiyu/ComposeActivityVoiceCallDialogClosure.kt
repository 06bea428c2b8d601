package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.os.SystemClock
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** The call dialog's state: backdrop from the avatar, the elapsed time, the pulse while listening or speaking. */
internal class ComposeActivityVoiceCallDialogClosure(
    private val activity: ComposeActivity, private val card: MainActivity.Card, private val phase: VoiceCallPhase,
    private val statusText: String, private val caption: String, private val screenSharing: Boolean, private val screenReady: Boolean,
    private val micMuted: Boolean, private val speakerEnabled: Boolean, private val onMic: () -> Unit, private val onToggleMic: () -> Unit,
    private val onToggleSpeaker: () -> Unit, private val onToggleScreen: () -> Unit, private val onMinimize: () -> Unit, private val onEnd: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val backdrop = produceState<android.graphics.Bitmap?>(null, card.avatar, ComposeActivityVoiceCallDialogBackdropClosure2(card.avatar, activity))
        val startedAt = remember(card.id) { SystemClock.elapsedRealtime() }
        val elapsed = remember(card.id) { mutableLongStateOf(0L) }
        LaunchedEffect(startedAt, block = ComposeActivityVoiceCallDialogClosure1x1(startedAt, elapsed))
        val pulse = rememberInfiniteTransition(label = "call")
        val live = phase == VoiceCallPhase.LISTENING || phase == VoiceCallPhase.SPEAKING
        val pulseScale = pulse.animateFloat(1f, if (live) 1.12f else 1f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "scale")
        val pulseAlpha = pulse.animateFloat(0.18f, if (live) 0.42f else 0.18f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "alpha")
        Dialog(onDismissRequest = onMinimize, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
            ComposeActivityVoiceCallDialogClosure2(
                onMinimize, backdrop, phase, 0xFF7BD88FL, card, screenSharing, caption, pulseScale, pulseAlpha, activity, elapsed,
                statusText, screenReady, onMic, micMuted, onToggleMic, speakerEnabled, onToggleSpeaker, onToggleScreen, onEnd
            )()
        }
    }
}
