/*
 * Click handler that hides the tools panel and opens the voice call view by setting two shared
 * state flags.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ChatPageVoiceCallAction(
    private val showTools: MutableState<Boolean>,
    private val showVoiceCall: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTools.value = false
        showVoiceCall.value = true
    }
}
