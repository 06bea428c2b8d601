/*
 * Fills the chat input with a chosen reply suggestion.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x1x4x1x1(
    private val suggestion: String,
    private val textState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Replaces the whole input rather than appending to it.
        ComposeActivity.writeChatText(textState, suggestion)
    }
}
