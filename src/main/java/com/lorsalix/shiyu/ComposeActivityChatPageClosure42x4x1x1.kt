/*
 * Passes each string it receives to ComposeActivity.chatPageSetEditText, together with the
 * edit-text state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure42x4x1x1(private val editTextState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        ComposeActivity.chatPageSetEditText(editTextState, it)
    }
}
