/*
 * Draws the voice cell of the chat tool grid, with an icon and label that follow the activity's
 * recording status. On click, it passes the audio permission launcher, the text state and the
 * voice input launcher to one helper. That call is the same whether or not recording is in
 * progress.
 */
package com.lorsalix.shiyu

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure11x1x1x3(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val audioPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val text: MutableState<String>,
    private val voiceInput: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyGridItemScope) {
        with(activity) {
            // Recomputed on every recomposition. For example, voiceRecording false with
            // offlineVoiceBusy() true still makes busy true, so the stop icon and its label are
            // shown.
            val busy = voiceRecording || offlineVoiceBusy()
            ChatToolAction(
                if (busy) Icons.Filled.StopCircle else Icons.Outlined.Mic,
                if (busy) "结束录音" else "语音",
                {
                    chatPageSetShowTools(showTools, false)
                    chatPageHandleVoiceInput(activity, audioPermission, text, voiceInput)
                },
            )
        }
    }
}
