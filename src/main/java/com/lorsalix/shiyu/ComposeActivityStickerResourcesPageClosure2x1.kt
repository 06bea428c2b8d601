/*
 * Callback that resets the shared sticker preview value to an empty string.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityStickerResourcesPageClosure2x1(
    private val stickerPreview: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        stickerPreview.value = ""
    }
}
