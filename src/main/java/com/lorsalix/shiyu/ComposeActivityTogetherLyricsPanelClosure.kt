/*
 * Suspends to animate the lyric list so the line at activeIndex lands in view, and does nothing
 * when there are no lyrics.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityTogetherLyricsPanelClosure(
    private val lyrics: List<ComposeActivity.LyricLine>,
    private val lyricListState: LazyListState,
    private val activeIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (lyrics.isEmpty()) return
        runCatching { lyricListState.animateScrollToItem(activeIndex, -141) }
    }
}
