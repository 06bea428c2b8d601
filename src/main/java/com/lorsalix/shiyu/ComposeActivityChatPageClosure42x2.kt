/*
 * Draws a Save button that writes the edited text into the message, clears its failed, loading and
 * error fields, ends editing, and persists the result.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure42x2(private val msg: MainActivity.Msg, private val composeActivity: ComposeActivity, private val editTextState: MutableState<String>, private val editMessageState: MutableState<MainActivity.Msg?>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // save runs only after the body is replaced and the status fields are reset, so the
        // persisted data includes them. uiRevision is incremented last.
        Button(onClick = {
            // Store the edited text and reset the message's status
            msg.body = ComposeActivity.chatPageEditText(editTextState)
            msg.failed = false
            msg.loading = false
            msg.errorDetail = ""
            msg.keepCurrentAlternative()
            ComposeActivity.chatPageSetEditMessage(editMessageState, null as MainActivity.Msg?)
            composeActivity.save()
            composeActivity.uiRevision += 1
        }, content = {
            Text("Save")
        })
    }
}
