/*
 * Clears editImagePrompt to dismiss the image-prompt editor, but ignores the call while converting
 * is true.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure41x1x1(
    private val converting: MutableState<Boolean>,
    private val editImagePrompt: MutableState<MainActivity.Msg?>
) : Function0<Unit> {
    override fun invoke() {
        if (!converting.value) {
            editImagePrompt.value = null
        }
    }
}
