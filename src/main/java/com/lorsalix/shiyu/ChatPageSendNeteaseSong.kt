package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** The chat's music panel: the chosen song goes into the chat as a music card, the panel closes, the role answers. */
internal fun chatPageSendNeteaseSong(
    activity: ComposeActivity, chat: MainActivity.Chat, card: MainActivity.Card,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    showMusic: MutableState<Boolean>, musicSearchQuery: MutableState<String>,
    musicSearchSongs: MutableState<List<ComposeActivity.NeteaseSong>>, song: ComposeActivity.NeteaseSong
) {
    activity.sendSongToChat(chat, song)
    replySuggestions.value = emptyList()
    followStreamingAtBottom.value = true
    smoothScrollRequest.intValue++
    showMusic.value = false
    musicSearchQuery.value = ""
    musicSearchSongs.value = emptyList()
    activity.request(chat, card)
}
