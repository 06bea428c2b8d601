/*
 * Click handler bound to a single message, msg. It passes that message to chatPageClaimRedPacket
 * together with the chat, the card, reply suggestions and scroll state. Because msg is fixed at
 * construction, each message row needs its own instance.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x3x1x2x1x10(
    private val msg: MainActivity.Msg,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        chatPageClaimRedPacket(
            activity,
            card,
            chat,
            replySuggestions,
            followStreamingAtBottom,
            smoothScrollRequest,
            msg
        )
    }
}
