/*
 * Callback for accepting a voice call. It passes the tapped message and its speaker card to
 * chatPageAcceptVoiceCall, along with the chat, the page's card and the permission launcher held
 * for audio.
 */
package com.lorsalix.shiyu

import androidx.activity.compose.ManagedActivityResultLauncher

internal class ComposeActivityChatPageClosure9x3x1x2x1x11(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val voiceCallAudioPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val card: MainActivity.Card
) : Function2<MainActivity.Msg, MainActivity.Card, Unit> {
    /**
     * speaker arrives with each call and is passed separately from card, which was fixed at
     * construction.
     */
    override fun invoke(message: MainActivity.Msg, speaker: MainActivity.Card) {
        chatPageAcceptVoiceCall(
            activity,
            chat,
            voiceCallAudioPermission,
            card,
            message,
            speaker
        )
    }
}
