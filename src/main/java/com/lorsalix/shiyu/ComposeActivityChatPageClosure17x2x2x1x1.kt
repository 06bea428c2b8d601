/*
 * Click handler that selects a sticker group by writing the captured group's id into
 * selectedStickerGroup.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure17x2x2x1x1(
    private val group: StickerGroup,
    private val selectedStickerGroup: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedStickerGroup.value = group.id
    }
}
