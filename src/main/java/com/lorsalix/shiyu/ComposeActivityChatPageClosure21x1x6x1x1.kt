/*
 * Callback that clears the gift image by passing an empty string to chatPageSetGiftImage.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

class ComposeActivityChatPageClosure21x1x6x1x1(
    private val giftImage: MutableState<String>,
) : () -> Unit {
    override operator fun invoke() {
        chatPageSetGiftImage(giftImage, "")
    }
}
