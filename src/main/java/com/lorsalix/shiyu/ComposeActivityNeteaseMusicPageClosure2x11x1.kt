/*
 * Renders one song as a lazy-list row through the activity's song-row composable and wires its
 * play, listen-together and enqueue actions to the activity and an optional role card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityNeteaseMusicPageClosure2x11x1(
    private val activity: ComposeActivity,
    private val song: ComposeActivity.NeteaseSong,
    private val role: MainActivity.Card?,
    private val appRecentState: MutableState<List<ComposeActivity.NeteaseSong>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The row counts as playing or loading only when the activity's current URL equals the URL
        // derived from this song's id, so rows sharing an id show the same status.
        val playingUrl = activity.musicPlayingUrl == activity.neteaseSongUrl(song.id)
        val loadingUrl = activity.musicLoadingUrl == activity.neteaseSongUrl(song.id)
        // After playSong, appRecentState is reread from activity.appRecentSongs(), which
        // recomposes its readers. onListen does nothing when role is null and otherwise hands over
        // the current app-recent list.
        activity.NeteaseSongRow(
            song = song,
            playing = playingUrl,
            loading = loadingUrl,
            onPlay = {
                playSong(activity, role, song)
                appRecentState.value = activity.appRecentSongs()
            },
            onListen = {
                role?.let { activity.openTogetherListen(it, song, appRecentState.value) }
            },
            onQueue = {
                enqueueSong(role, activity, song)
            }
        )
    }
}
