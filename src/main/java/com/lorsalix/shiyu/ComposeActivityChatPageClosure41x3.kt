/*
 * Draws the image-prompt editor's Cancel button, which clears editImagePrompt and is disabled
 * while converting is true.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatPageClosure41x3(
    private val editImagePrompt: MutableState<MainActivity.Msg?>,
    private val converting: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = remember { { editImagePrompt.value = null } },
            enabled = !converting.value,
            content = { Text("取消") }
        )
    }
}
