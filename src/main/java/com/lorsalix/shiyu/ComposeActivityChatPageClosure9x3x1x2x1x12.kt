/*
 * Handler for patting a role. Given the patted card, it calls chatPagePatRole with the chat, the
 * page's own card, reply suggestions and scroll state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x3x1x2x1x12(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState
) : Function1<MainActivity.Card, Unit> {
    /**
     * pattedCard may differ from card, which was captured when this handler was built, so both are
     * passed on.
     */
    override fun invoke(pattedCard: MainActivity.Card) {
        chatPagePatRole(
            activity,
            chat,
            card,
            replySuggestions,
            followStreamingAtBottom,
            smoothScrollRequest,
            pattedCard
        )
    }
}
