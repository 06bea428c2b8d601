package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityChatPageClosure17x1(
    private val sourceImages: List<String>,
    private val stickerGridState: LazyGridState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Jump back to the first sticker whenever there are images to show.
        if (sourceImages.isNotEmpty()) {
            stickerGridState.scrollToItem(0)
        }
    }
}
