/*
 * Click handler that selects this card in shared history state and resets the chat selection.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityWeixinLinkPageClosure5x8x1x1x1x1x1(
    private val card: MainActivity.Card,
    private val historyCardIdState: MutableState<String>,
    private val historyChatIdState: MutableState<String>,
) : (() -> Unit) {
    override fun invoke() {
                    historyCardIdState.value = card.id
                    // Emptying the chat id means no chat chosen under a different card stays
                    // selected.
                    historyChatIdState.value = ""
    }
}
