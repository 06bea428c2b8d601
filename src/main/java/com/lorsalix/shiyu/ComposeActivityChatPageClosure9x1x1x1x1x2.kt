/*
 * Callback that forwards the captured activity, chat, card and the suggestions, follow and
 * scroll-request states to ComposeActivity.chatPagePatRole.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x1x1x1x1x2(
    private val card: MainActivity.Card,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Argument order must match chatPagePatRole's parameters; the card fills both the third
        // and the last position.
        ComposeActivity.chatPagePatRole(
            activity,
            chat,
            card,
            replySuggestions,
            followStreamingAtBottom,
            smoothScrollRequest,
            card
        )
    }
}
