/*
 * Click handler that stores chat's id in selectedChatId; clicking the same chat again writes the
 * same value.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x5x2x1 internal constructor(
    private val chat: MainActivity.Chat,
    private val selectedChatId: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        selectedChatId.value =
            chat.id
    }
}
