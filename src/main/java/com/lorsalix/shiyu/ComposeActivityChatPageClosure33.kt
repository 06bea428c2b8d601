/*
 * Renders an optional note field, two to four lines tall, whose text lives in
 * voiceCallNoteDelegate, so each edit lands in state the caller shares.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class ComposeActivityChatPageClosure33(private val voiceCallNoteDelegate: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val s = voiceCallNoteDelegate.value
        val modifier = Modifier.fillMaxWidth()
        // remember keeps one change handler across recompositions instead of building a new one
        // each time the field redraws.
        val function = remember { ComposeActivityChatPageClosure33x1x1(voiceCallNoteDelegate) }
        OutlinedTextField(value = s, onValueChange = function, modifier = modifier,
            label = { Text("通话备注（可选）") },
            maxLines = 4, minLines = 2)
    }
}
