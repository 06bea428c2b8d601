/*
 * Click handler that writes this chat's id into the shared history chat state and leaves the card
 * selection alone.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityWeixinLinkPageClosure5x8x1x1x2x1x1(
    private val chat: MainActivity.Chat,
    private val historyChatIdState: MutableState<String>,
) : (() -> Unit) {
    override fun invoke() {
                    historyChatIdState.value = chat.id
    }
}
