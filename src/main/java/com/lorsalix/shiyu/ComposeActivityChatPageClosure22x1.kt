/*
 * Callback that sets the showShareChat state to false through chatPageSetShowShareChat.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityChatPageClosure22x1(
    private val showShareChat: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        chatPageSetShowShareChat(showShareChat, false)
    }
}
