package com.lorsalix.shiyu

// The call's turn after the user spoke: the transcript goes into the chat, the role answers, the answer is spoken.

internal fun submitVoiceCallTranscript(owner: ComposeActivity, chat: MainActivity.Chat, card: MainActivity.Card, session: String, value: String) {
    if (session != owner.voiceCallSessionId) return
    val text = value.trim()
    if (text.isEmpty()) {
        owner.voiceCallPhase = VoiceCallPhase.READY
        owner.voiceCallStatus = "没有听清，请再说一次"
        owner.uiRevision++
        return
    }
    owner.voiceCallPhase = VoiceCallPhase.THINKING
    owner.voiceCallStatus = "等待 ${card.name} 回应"
    owner.voiceCallCaption = text
    chat.messages.add(MainActivity.Msg("user", text))
    chat.updated = System.currentTimeMillis()
    owner.save()
    owner.uiRevision++
    val history = ArrayList(chat.messages)
    owner.pool.execute {
        val reply = runCatching { AiContentSanitizer.comment(owner.complete(owner.withSharedScreen(history), card)).trim() }
        owner.main.post {
            if (session != owner.voiceCallSessionId) return@post
            reply.onSuccess { said ->
                val msg = MainActivity.Msg("assistant", said)
                msg.speakerCardId = card.id
                msg.displayMode = 1
                chat.messages.add(msg)
                chat.updated = System.currentTimeMillis()
                owner.save()
                owner.voiceCallPhase = VoiceCallPhase.SPEAKING
                owner.voiceCallStatus = "${card.name} 正在说话"
                owner.voiceCallCaption = said
                owner.uiRevision++
                owner.speakVoiceCallReply(session, said) {
                    owner.voiceCallPhase = VoiceCallPhase.READY
                    owner.voiceCallStatus = "轮到你说话"
                    owner.uiRevision++
                }
            }.onFailure { failVoiceCall(owner, session, MainActivity.friendlyError(it)) }
        }
    }
}

internal fun failVoiceCall(owner: ComposeActivity, session: String, error: String) {
    if (session != owner.voiceCallSessionId) return
    owner.cancelOfflineVoiceRecognition()
    owner.voiceCallPhase = VoiceCallPhase.ERROR
    owner.voiceCallStatus = error.ifBlank { "通话出错" }
    owner.uiRevision++
}

/** Voice input: the recognized words join what is already typed. */
internal fun appendRecognized(textState: androidx.compose.runtime.MutableState<String>, value: String) {
    val text = value.trim()
    if (text.isEmpty()) return
    textState.value = if (textState.value.isBlank()) text else textState.value.trimEnd() + " " + text
}
