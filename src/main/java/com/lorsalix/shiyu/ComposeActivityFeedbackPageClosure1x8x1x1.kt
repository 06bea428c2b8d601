package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/** The feedback submission's result: clears the form on success, keeps it to retry on failure. */
internal class ComposeActivityFeedbackPageClosure1x8x1x1(
    private val activity: ComposeActivity,
    private val submittingState: MutableState<Boolean>,
    private val resultState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val contactState: MutableState<String>,
    private val includeLogsState: MutableState<Boolean>,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {
        submittingState.value = false
        resultState.value = message
        if (success) {
            contentState.value = ""
            contactState.value = ""
            includeLogsState.value = true
            activity.toast("反馈已提交，感谢你的帮助")
        } else {
            activity.toast(message)
        }
    }
}
