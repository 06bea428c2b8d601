/*
 * Renders a full-width outlined text field of at least three lines. Its text is read from the
 * captured editText state, and edits are written back through it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class ComposeActivityChatPageClosure42x4(
    private val editText: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val txt = ComposeActivity.chatPageEditTextValue(editText)
        // remember has no keys, so the handler built on first composition, with that editText, is
        // reused on every recomposition.
        val onChange = remember { ComposeActivityChatPageClosure42x4x1x1(editText) }
        OutlinedTextField(value = txt, onValueChange = onChange, modifier = Modifier.fillMaxWidth(), minLines = 3)
    }
}
