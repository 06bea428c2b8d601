/*
 * Builds a click handler that stores the card's id as both the selected and the history card id,
 * and sets the selected chat id to an empty string.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal fun ComposeActivityWeixinLinkPageClosure5x3x1x1x1x1x1(
    card: MainActivity.Card,
    selectedCardId: MutableState<String>,
    historyCardId: MutableState<String>,
    selectedChatId: MutableState<String>
): () -> Unit {
    return {
        selectedCardId.value = card.id
        historyCardId.value = card.id
        selectedChatId.value = ""
    }
}
