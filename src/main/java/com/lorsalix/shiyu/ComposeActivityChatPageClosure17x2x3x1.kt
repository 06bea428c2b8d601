/*
 * Click handler that clears showStickers, records Page.CHAT as the sticker-resources back page,
 * then switches to STICKER_RESOURCES.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure17x2x3x1(
    private val activity: ComposeActivity,
    private val showStickers: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showStickers.value = false
        // The back page is set before the page switch, so it is already in place when
        // STICKER_RESOURCES is shown.
        activity.setStickerResourcesBackPage(Page.CHAT)
        activity.setComposePage(Page.STICKER_RESOURCES)
    }
}
