/*
 * Callback that clears the sticker preview by writing an empty string to its state through
 * ComposeActivity.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure44x1(
    private val stickerPreview: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        ComposeActivity.chatPageSetStickerPreview(stickerPreview, "")
    }
}
