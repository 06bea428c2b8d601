/*
 * Clears any pending image and sticker from the input together.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure9x2x1x1x3x1x1(
    private val pendingImageState: MutableState<String>,
    private val pendingStickerState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Both holders are reset in one call, so a cleared image never leaves the sticker flag
        // set.
        ComposeActivity.setPendingImage(pendingImageState, "")
        ComposeActivity.setPendingSticker(pendingStickerState, false)
    }
}
