/*
 * Fills a lazy list with one row per lyric line and highlights the row whose index equals
 * activeIndex. Each row is a 48 dp centred box with white text. The active row is 18 sp, bold and
 * fully opaque; the others are 14 sp at 48% alpha.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityTogetherLyricsPanelClosure2x3(
    private val lyrics: List<ComposeActivity.LyricLine>,
    private val activeIndex: Int
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.itemsIndexed(
            items = lyrics,
            key = { index, line -> "${line.timeMs}-$index" }
        ) { index, line ->
            val active = index == activeIndex
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = line.text,
                    color = Color.White.copy(alpha = if (active) 1f else 0.48f),
                    fontSize = if (active) 18.sp else 14.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    lineHeight = if (active) 27.sp else 22.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
