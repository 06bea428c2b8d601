package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material.icons.outlined.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The lyrics page of the player: the line at the playback position is lit and kept in the middle. */
internal class ComposeActivityTogetherLyricsPanelClosure2(
    private val title: String,
    private val lyrics: List<ComposeActivity.LyricLine>,
    private val loading: Boolean,
    private val error: String,
    private val position: Long
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val activeIndex = lyrics.indexOfLast { it.timeMs <= position }.coerceAtLeast(0)
        val lyricListState = rememberLazyListState()
        LaunchedEffect(activeIndex, lyrics, block = ComposeActivityTogetherLyricsPanelClosure(lyrics, lyricListState, activeIndex))
        Box(Modifier.fillMaxWidth().height(330.dp), contentAlignment = Alignment.Center) {
            when {
                loading -> CircularProgressIndicator(color = Color.White)
                lyrics.isEmpty() -> Text(
                    error.ifBlank { if (title.isBlank()) "选择一首歌后显示歌词" else "暂无歌词" },
                    color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp
                )
                else -> LazyColumn(
                    Modifier.fillMaxSize(), state = lyricListState, contentPadding = PaddingValues(vertical = 141.dp),
                    content = ComposeActivityTogetherLyricsPanelClosure2x3(lyrics, activeIndex)
                )
            }
        }
    }
}
