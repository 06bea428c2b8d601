/*
 * Chooses the 30dp icon for the voice-call microphone button from the current call phase and the
 * mute flag.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityVoiceCallDialogClosure2x2x1x3x1(
    private val phase: VoiceCallPhase,
    private val micMuted: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Icon(
        // Speaking always shows the mic; other non-listening phases reflect the mute state.
        when (phase) {
            // While listening, the button shows a stop icon regardless of mute. In any
            // non-listening, non-speaking phase with micMuted true, it shows MicOff instead.
            VoiceCallPhase.LISTENING -> Icons.Filled.Stop
            VoiceCallPhase.SPEAKING -> Icons.Filled.Mic
            else -> if (micMuted) Icons.Filled.MicOff else Icons.Filled.Mic
        },
        null,
        modifier = Modifier.size(30.dp)
    )
}
