/*
 * Renders one text button labelled 取消, whose click handler is a
 * ComposeActivityChatPageClosure14x1x1 built around the shared showImageGen flag.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatPageClosure14(private val showImageGen: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember keeps the same handler instance across recompositions, so TextButton does not
        // get a new lambda each time.
        val onClick = remember { ComposeActivityChatPageClosure14x1x1(showImageGen) }
        TextButton(onClick, content = { Text("取消") })
    }
}
