/*
 * Callback tied to one message from one source chat. When invoked, it hands that message to
 * chatPageShareChatMessage together with the current chat, card, reply suggestions, scroll states
 * and share-chat flag.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ComposeActivityChatPageClosure23x1x1x1x4x1(
    private val source: MainActivity.Chat,
    private val message: MainActivity.Msg,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState,
    private val showShareChat: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        // Every argument is captured at construction, so a later call still acts on the message
        // and source it was built for. Source and chat are passed separately and need not be the
        // same chat.
        chatPageShareChatMessage(
            activity = activity,
            card = card,
            chat = chat,
            replySuggestions = replySuggestions,
            followStreamingAtBottom = followStreamingAtBottom,
            smoothScrollRequest = smoothScrollRequest,
            showShareChat = showShareChat,
            source = source,
            message = message,
        )
    }
}
