/*
 * Reacts to offline speech events during a voice call for the session id it was built with.
 * onStateChanged returns early when the owner's current session differs, so a callback left from
 * an ended call cannot change the status of a newer one. Results go to submitVoiceCallTranscript
 * and errors go to failVoiceCall, each with this session id passed along.
 */
package com.lorsalix.shiyu

class ComposeActivityChatPageStartVoiceCallCaptureStartedClosure internal constructor(
    private val session: String,
    private val owner: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card
) : MainActivity.OfflineSpeechCallback {
    override fun onStateChanged() {
        if (session != owner.voiceCallSessionId) return
        if (owner.voiceCallPhase == VoiceCallPhase.LISTENING) {
            // Status is chosen in a fixed order: loading wins over listening, and anything else
            // falls to the last message. It is only updated while in the LISTENING phase.
            owner.voiceCallStatus = if (owner.offlineVoiceLoading) {
                "\u6b63\u5728\u51c6\u5907\u8bed\u97f3\u8bc6\u522b"
            } else if (owner.offlineVoiceListening) {
                "\u6b63\u5728\u8046\u542c\uff0c\u8bf4\u5b8c\u4f1a\u81ea\u52a8\u53d1\u9001"
            } else {
                "\u6b63\u5728\u8bc6\u522b"
            }
        }
        // The increment runs for the current session in any phase, even when the status was left
        // alone.
        owner.uiRevision += 1
    }

    override fun onResult(value: String) {
        submitVoiceCallTranscript(owner, chat, card, session, value)
    }

    override fun onError(error: String) {
        failVoiceCall(owner, session, error)
    }
}
