/*
 * Lists the seven phases of a voice call, declared from IDLE to ERROR.
 */
package com.lorsalix.shiyu

internal enum class VoiceCallPhase {
    IDLE,
    READY,
    LISTENING,
    TRANSCRIBING,
    THINKING,
    SPEAKING,
    ERROR
}
