/*
 * Cleanup that runs when the chat page's effect is disposed. It clears the stored visible chat
 * marker and cancels voice input that is still in progress.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.DisposableEffectResult

class ComposeActivityChatPageInvokeInlinedOnDisposeClosure1x1(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
) : DisposableEffectResult {
    override fun dispose() {
        // The key is removed only while it still names this chat, so a chat that has since marked
        // itself visible keeps its entry.
        if (activity.prefs.getString("visible_chat_id", "") == chat.id) {
            activity.prefs.edit().remove("visible_chat_id").apply()
        }
        // An active voice call on this chat keeps its recording and recognition running.
        if (activity.voiceCallChatId == chat.id) return
        if (activity.voiceRecording) {
            activity.cancelOnlineVoiceRecording()
        }
        if (activity.offlineVoiceBusy()) {
            activity.cancelOfflineVoiceRecognition()
        }
    }
}
