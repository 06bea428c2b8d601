/*
 * Renders the music-search results inside a lazy list and wires each row to playback and sending.
 * The songs are read from musicSearchSongs when the lazy content runs, so replacing that state's
 * value rebuilds the rows. Each row's playing and loading flags come from comparing the activity's
 * current music URLs with the URL built from the song's id. Its two callbacks either toggle
 * playback of that URL or hand the song, with every captured chat and UI state holder, to
 * chatPageSendNeteaseSong.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Holds every state holder the send path needs, so the list builder can be passed where a plain
 * one-argument function is expected.
 */
internal class ComposeActivityChatPageClosure29x1x3(
                                                private val musicSearchSongs: MutableState<List<ComposeActivity.NeteaseSong>>,
                                                private val activity: ComposeActivity,
                                                private val chat: MainActivity.Chat,
                                                private val card: MainActivity.Card,
                                                private val replySuggestions: MutableState<List<String>>,
                                                private val followStreamingAtBottom: MutableState<Boolean>,
                                                private val smoothScrollRequest: MutableIntState,
                                                private val showMusic: MutableState<Boolean>,
                                                private val musicSearchQuery: MutableState<String>,
                                            ) : Function1<LazyListScope, Unit> {
                                                override fun invoke(lazyColumn: LazyListScope) {
                                                    // Reading the state inside the builder lets Compose
                                                    // track the read and re-run the list content when
                                                    // the search results change.
                                                    val list = musicSearchSongs.value
                                                    // contentType returns null for every song, so all
                                                    // rows share one content type and any row's
                                                    // composition can be reused for another.
                                                    lazyColumn.items(
                                                        list,
                                                        key = ComposeActivityChatPageClosure29x1x3x1,
                                                        contentType = { null },
                                                    ) { song ->
                                                        activity.NeteaseSongRow(
                                                            song = song,
                                                            isPlaying = activity.musicPlayingUrl == activity.neteaseSongUrl(song.id),
                                                            isLoading = activity.musicLoadingUrl == activity.neteaseSongUrl(song.id),
                                                            onClick = {
                                                                activity.toggleChatMusic(
                                                                    url = activity.neteaseSongUrl(song.id),
                                                                    title = song.title,
                                                                    artist = song.artist,
                                                                    album = song.album,
                                                                    songId = song.id,
                                                                )
                                                            },
                                                            onSend = {
                                                                chatPageSendNeteaseSong(
                                                                    activity, chat, card,
                                                                    replySuggestions, followStreamingAtBottom, smoothScrollRequest,
                                                                    showMusic, musicSearchQuery, musicSearchSongs, song,
                                                                )
                                                            },
                                                        )
                                                    }
                                                }
                                            }
