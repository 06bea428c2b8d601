/*
 * Click handler that toggles the offline model. If the model is installed, it asks for
 * confirmation and then deletes it. Otherwise it marks a download as started in shared Compose
 * state and starts the download service.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityTtsPageClosure2x21x1x1x3x2(
    private val offlineModelInstalled: Boolean,
    private val activity: ComposeActivity,
    private val sttDownloadingState: MutableState<Boolean>,
    private val sttProgressState: MutableIntState,
    private val sttProgressTextState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (offlineModelInstalled) {
            activity.askDanger(
                "删除离线语音模型",
                "删除后可继续使用系统或在线语音识别。",
                "确认删除",
                {
                    // Recognition is cancelled before the model is deleted. The uiRevision
                    // increment afterwards records that the installed state changed.
                    activity.cancelOfflineVoiceRecognition()
                    OfflineSpeechRepository.delete(activity)
                    activity.uiRevision = activity.uiRevision + 1
                }
            )
        } else {
            // These state writes happen before the service starts, so the download button's label
            // switches to its in-progress text straight away.
            sttDownloadingState.value = true
            sttProgressState.intValue = 1
            sttProgressTextState.value = "准备下载"
            OfflineSpeechDownloadService.start(activity)
        }
    }
}
