/*
 * Lazy-list item for one song row. It compares the activity's playing and loading URLs with this
 * song's URL to set two flags, then passes three actions to NeteaseSongRow: play, open a shared
 * listen and enqueue.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityNeteaseMusicPageClosure2x5x1(
    private val activity: ComposeActivity,
    private val song: ComposeActivity.NeteaseSong,
    private val role: MainActivity.Card?,
    private val songs: MutableState<List<ComposeActivity.NeteaseSong>>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Both flags rebuild the URL from song.id, so a row is marked only when the activity
        // stores the exact string that neteaseSongUrl returns.
        val isPlaying = activity.musicPlayingUrl == activity.neteaseSongUrl(song.id)
        val isLoading = activity.musicLoadingUrl == activity.neteaseSongUrl(song.id)
        activity.NeteaseSongRow(
            song,
            isPlaying,
            isLoading,
            { playNeteaseSong(activity, role, song) },
            {
                // When role is null this action does nothing. Otherwise it reads songs.value at
                // click time, so the latest list is passed.
                role?.let { role ->
                    activity.openTogetherListen(role, song, songs.value)
                }
            },
            { enqueueNeteaseSong(role, activity, song) },
        )
    }
}
