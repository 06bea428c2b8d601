/*
 * Draws a Cancel button that ends editing by setting the edit-message state to null, without
 * touching the message or the edit text.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatPageClosure42x3(private val editMessageState: MutableState<MainActivity.Msg?>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The handler is remembered without keys, so the same handler object is reused on every
        // recomposition.
        TextButton(onClick = remember {
            {
                ComposeActivity.chatPageSetEditMessage(editMessageState, null as MainActivity.Msg?)
            }
        }, content = {
            Text("Cancel")
        })
    }
}
