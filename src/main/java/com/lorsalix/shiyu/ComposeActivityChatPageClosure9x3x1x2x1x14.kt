/*
 * Callback that starts chatPageLoadReplySuggestions with the chat and the card. It passes the
 * suggestionsLoading and replySuggestions holders themselves rather than their current values.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x3x1x2x1x14(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val suggestionsLoading: MutableState<Boolean>,
    private val card: MainActivity.Card,
    private val replySuggestions: MutableState<List<String>>
) : Function0<Unit> {
    override fun invoke() {
        chatPageLoadReplySuggestions(
            activity,
            chat,
            suggestionsLoading,
            card,
            replySuggestions
        )
    }
}
