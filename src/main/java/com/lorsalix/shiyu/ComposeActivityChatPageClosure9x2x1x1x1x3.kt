/*
 * Holds the chat, card and state holders until the action fires, then starts loading reply
 * suggestions.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x1x3(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val suggestionsLoadingState: MutableState<Boolean>,
    private val card: MainActivity.Card,
    private val replySuggestionsState: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        // The arguments follow loadReplySuggestions' parameter order, which differs from the
        // constructor's order.
        ComposeActivity.loadReplySuggestions(activity, chat, suggestionsLoadingState, card, replySuggestionsState)
    }
}
