package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The chat's music sheet (the tools sheet's 音乐): a NetEase song search; each result plays or pauses on a tap and its
 * send button shares it into the chat as a music card, and the role answers (chatPageSendNeteaseSong).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ComposeActivity.ChatPageMusicSheet(
    chat: MainActivity.Chat, card: MainActivity.Card,
    replySuggestions: MutableState<List<String>>, followStreamingAtBottom: MutableState<Boolean>, smoothScrollRequest: MutableIntState,
    showMusic: MutableState<Boolean>, musicSearchQuery: MutableState<String>, musicSearchSongs: MutableState<List<ComposeActivity.NeteaseSong>>
) {
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val search = { chatPageSearchMusic(this, musicSearchQuery, loading, error, musicSearchSongs) }
    ModalBottomSheet(onDismissRequest = { showMusic.value = false }) {
        Column(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("音乐", fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
            OutlinedTextField(
                musicSearchQuery.value, { musicSearchQuery.value = it }, Modifier.fillMaxWidth(),
                placeholder = { Text("歌曲 / 歌手 / 专辑") }, singleLine = true, shape = RoundedCornerShape(13.dp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { search() }),
                trailingIcon = {
                    IconButton(onClick = search, enabled = !loading.value) {
                        if (loading.value) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Icon(Icons.Outlined.Search, "搜索")
                    }
                }
            )
            if (error.value.isNotBlank()) Text(error.value, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
            LazyColumn(
                Modifier.fillMaxWidth().heightIn(max = 460.dp), verticalArrangement = Arrangement.spacedBy(8.dp),
                content = ComposeActivityChatPageClosure29x1x3(
                    musicSearchSongs, this@ChatPageMusicSheet, chat, card, replySuggestions, followStreamingAtBottom, smoothScrollRequest,
                    showMusic, musicSearchQuery
                )
            )
        }
    }
}

/** Searches NetEase for the query on the activity's pool; the songs (or the error) come back on the main thread. */
internal fun chatPageSearchMusic(
    activity: ComposeActivity, query: MutableState<String>, loading: MutableState<Boolean>, error: MutableState<String>,
    songs: MutableState<List<ComposeActivity.NeteaseSong>>
) {
    val text = query.value.trim()
    if (text.isEmpty() || loading.value) return
    loading.value = true
    error.value = ""
    activity.pool.execute {
        val result = runCatching { activity.neteaseSearchSongs(text) }
        activity.main.post {
            loading.value = false
            result.onSuccess { songs.value = it; if (it.isEmpty()) error.value = "没有找到相关歌曲" }
                .onFailure { error.value = MainActivity.friendlyError(it) }
        }
    }
}
