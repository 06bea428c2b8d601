/*
 * Callback that clears the image preview by setting its state to an empty string through
 * ComposeActivity.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure43x1(
    private val imagePreview: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        ComposeActivity.chatPageSetImagePreview(imagePreview, "")
    }
}
