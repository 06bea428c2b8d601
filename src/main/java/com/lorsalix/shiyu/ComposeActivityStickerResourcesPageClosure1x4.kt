package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The stored stickers in one row; a tap previews one. */
internal class ComposeActivityStickerResourcesPageClosure1x4(
    private val all: List<String>,
    private val activity: ComposeActivity,
    private val stickerPreview: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Column(Modifier.fillMaxWidth()) {
            activity.SectionTitle("本机表情 " + all.size)
            LazyRow(
                Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = ComposeActivityStickerResourcesPageClosure1x4x1x1x1(all, activity, stickerPreview),
            )
        }
    }
}
