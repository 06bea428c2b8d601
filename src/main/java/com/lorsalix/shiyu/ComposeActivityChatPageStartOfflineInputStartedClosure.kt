/*
 * Connects offline speech recognition callbacks to the chat input. Each callback increments
 * owner.uiRevision. A result is first merged into textState through appendRecognized, and an error
 * also shows a toast with the error text appended.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityChatPageStartOfflineInputStartedClosure internal constructor(
    private val owner: ComposeActivity,
    private val textState: MutableState<String>
) : MainActivity.OfflineSpeechCallback {
    override fun onStateChanged() {
        owner.uiRevision += 1
    }

    override fun onResult(value: String) {
        appendRecognized(textState, value)
        owner.uiRevision += 1
    }

    override fun onError(error: String) {
        owner.uiRevision += 1
        owner.toast("\u8bed\u97f3\u8bc6\u522b\u5931\u8d25\uff1a$error")
    }
}
