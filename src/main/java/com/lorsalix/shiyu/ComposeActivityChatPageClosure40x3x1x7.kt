/*
 * Regenerate action: truncates the chat at this message and requests a new reply from its speaker.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure40x3x1x7(private val chat: MainActivity.Chat, private val msg: MainActivity.Msg, private val activity: ComposeActivity, private val card: MainActivity.Card, private val menuMessageDelegate: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        val index = chat.messages.indexOf(msg)
        // A message no longer in the list does nothing, leaving the menu open.
        if (index >= 0) {
            // Drop this message and everything after it, then request a new reply
            while (chat.messages.size > index) {
                // With 5 messages and index 2, three removals leave size 2.
                chat.messages.removeAt(chat.messages.lastIndex)
            }
            menuMessageDelegate.value = null
            val speaker = activity.find(msg.speakerCardId) ?: card
            activity.request(chat, speaker)
        }
    }
}
