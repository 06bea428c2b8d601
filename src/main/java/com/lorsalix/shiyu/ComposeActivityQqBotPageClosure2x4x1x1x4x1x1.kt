/*
 * Click handler that selects card by its id and clears selectedChatId to an empty string.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x4x1x1 internal constructor(
    private val card: MainActivity.Card,
    private val selectedCardId: MutableState<String>,
    private val selectedChatId: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        selectedCardId.value =
            card.id
        // Runs on every click, even when this card is already selected.
        selectedChatId.value = ""
    }
}
