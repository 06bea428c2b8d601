/*
 * Suspend block that fetches lyrics for the given song on the IO dispatcher and writes the lines,
 * the error text and the loading flag into shared Compose states.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComposeActivityTogetherListenPageClosure3(
    private val song: ComposeActivity.NeteaseSong?,
    private val lyrics: MutableState<List<ComposeActivity.LyricLine>>,
    private val lyricsError: MutableState<String>,
    private val lyricsLoading: MutableState<Boolean>,
    private val activity: ComposeActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val songId = song?.id ?: 0L
        // A missing song or an id of 0 or less clears the lyrics and the error and returns without
        // setting the loading flag.
        if (songId <= 0L) { lyrics.value = emptyList(); lyricsError.value = ""; return }
        lyricsLoading.value = true
        lyricsError.value = ""
        // runCatching turns an exception from the fetch into a failure result, so the loading flag
        // is still reset below.
        val result = withContext(Dispatchers.IO) { runCatching { activity.neteaseLyrics(songId) } }
        result.onSuccess { parsed -> lyrics.value = parsed; if (parsed.isEmpty()) lyricsError.value = "这首歌暂无滚动歌词" }
        result.onFailure { error -> lyrics.value = emptyList(); lyricsError.value = error.message ?: "歌词加载失败" }
        lyricsLoading.value = false
    }
}
