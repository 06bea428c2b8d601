/*
 * Click handler that clears selectedChatId to an empty string and leaves the selected card
 * unchanged.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityQqBotPageClosure2x4x1x1x5x1x1 internal constructor(
    private val selectedChatId: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        selectedChatId.value = ""
    }
}
