/*
 * Closes the menu, then asks the activity for an alternative to this message from its speaker.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure40x3x1x4(private val activity: ComposeActivity, private val chat: MainActivity.Chat, private val msg: MainActivity.Msg, private val card: MainActivity.Card, private val menuMessageDelegate: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        menuMessageDelegate.value = null
        // Falls back to the chat's card when no card matches the message's speaker id.
        val speaker = activity.find(msg.speakerCardId) ?: card
        activity.requestAlternative(chat, msg, speaker)
    }
}
