package com.lorsalix.shiyu

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The chat's sticker sheet (the tools sheet's 表情): the sticker groups (favorites, installed packs, imported ones) as
 * chips over the chosen group's grid. A tap puts the sticker into the input as the pending sticker (sent with 发送);
 * in 整理 a tap picks a sticker and the next tap moves it there (the group's saved order); 表情资源 opens the resources page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ComposeActivity.ChatPageStickerSheet(
    showStickers: MutableState<Boolean>, selectedStickerGroup: MutableState<String>,
    pendingImage: MutableState<String>, pendingSticker: MutableState<Boolean>
) {
    ModalBottomSheet(onDismissRequest = ComposeActivityChatPageClosure16x1(showStickers)) {
        val revision = uiRevision
        val groups = remember(revision) { StickerRepository.groups(this@ChatPageStickerSheet, prefs) }
        val group = groups.firstOrNull { it.id == selectedStickerGroup.value } ?: groups.firstOrNull()
        val sourceImages = group?.images.orEmpty()
        val organizing = remember { mutableStateOf(false) }
        val selectedMovePath = remember { mutableStateOf("") }
        val stickerGridState = rememberLazyGridState()
        LaunchedEffect(group?.id, block = ComposeActivityChatPageClosure17x1(sourceImages, stickerGridState))
        Column(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("表情", Modifier.weight(1f), fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
                if (group != null) TextButton(onClick = ComposeActivityChatPageClosure17x2x1x1x1(organizing, selectedMovePath)) {
                    ComposeActivityChatPageClosure17x2x1x2(organizing)(this)
                }
                TextButton(onClick = ComposeActivityChatPageClosure17x2x3x1(this@ChatPageStickerSheet, showStickers)) { Text("表情资源") }
            }
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                groups.forEach { g ->
                    FilterChip(
                        selected = g.id == group?.id,
                        onClick = ComposeActivityChatPageClosure17x2x2x1x1(g, selectedStickerGroup),
                        label = { ComposeActivityChatPageClosure17x2x2x1x2(g)() }
                    )
                }
            }
            LazyVerticalGrid(
                GridCells.Fixed(4), Modifier.fillMaxWidth().height(320.dp), stickerGridState,
                horizontalArrangement = Arrangement.spacedBy(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(sourceImages, key = { it }) { path ->
                    StickerTile(path, organizing.value && selectedMovePath.value == path) {
                        val from = sourceImages.indexOf(selectedMovePath.value)
                        when {
                            !organizing.value -> {
                                pendingImage.value = path
                                pendingSticker.value = true
                                showStickers.value = false
                            }
                            from < 0 -> selectedMovePath.value = path
                            else -> {
                                if (group != null) StickerRepository.move(prefs, group.id, sourceImages, from, sourceImages.indexOf(path))
                                selectedMovePath.value = ""
                                uiRevision++
                            }
                        }
                    }
                }
            }
        }
    }
}

/** One sticker of the sheet's grid; the one picked for moving shrinks a little and is outlined. */
@Composable
internal fun ComposeActivity.StickerTile(path: String, selected: Boolean, onClick: () -> Unit) {
    val scale = animateFloatAsState(if (selected) 0.86f else 1f, label = "sticker")
    val shape = RoundedCornerShape(10.dp)
    MessageImage(
        path,
        Modifier.aspectRatio(1f).graphicsLayer(ComposeActivityStickerTileClosure1x1(scale)).clip(shape)
            .border(2.dp, if (selected) MaterialTheme.colorScheme.primary else Color.Transparent, shape)
            .clickable(onClick = onClick).padding(4.dp),
        ContentScale.Fit
    )
}
