/*
 * Fills a lazy row with 66dp rounded sticker images. Tapping or long-pressing an image writes that
 * sticker's string into the shared stickerPreview state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/**
 * Implements (LazyListScope) -> Unit, so an instance can be passed directly as a lazy row's
 * content.
 */
internal class ComposeActivityStickerResourcesPageClosure1x4x1x1x1(
    private val all: List<String>,
    private val activity: ComposeActivity,
    private val stickerPreview: MutableState<String>
) : (LazyListScope) -> Unit {

    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyRow: LazyListScope) {
        // Each sticker string is its own key, so the entries in all must be distinct.
        // remember(sticker) keeps both click lambdas stable across recompositions of the same
        // item.
        lazyRow.items(all, key = { it }) { sticker ->
            activity.MessageImage(
                sticker,
                Modifier.size(66.dp).clip(RoundedCornerShape(10.dp))
                    .combinedClickable(
                        onLongClick = remember(sticker) { { stickerPreview.value = sticker } },
                        onClick = remember(sticker) { { stickerPreview.value = sticker } }
                    ),
                ContentScale.Fit
            )
        }
    }
}
