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
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction

/** The search card: account line with login/logout, the search field and the four tabs. */
internal class ComposeActivityNeteaseMusicPageClosure2x1x1(
    private val queryState: MutableState<String>,
    private val loggedIn: Boolean,
    private val accountName: String,
    private val activity: ComposeActivity,
    private val showLoginState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String>,
    private val songsState: MutableState<List<ComposeActivity.NeteaseSong>>,
    private val tabState: MutableIntState,
    private val playlistsState: MutableState<List<ComposeActivity.NeteasePlaylist>>,
    private val recentState: MutableState<List<ComposeActivity.NeteaseSong>>,
    private val appRecentState: MutableState<List<ComposeActivity.NeteaseSong>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.MusicNote, null, tint = Color(0xFFE43D3D))
                Text(
                    if (loggedIn) accountName.ifBlank { "网易云已登录" } else "未登录网易云",
                    Modifier.weight(1f).padding(start = 8.dp), color = Color.White, fontWeight = FontWeight.SemiBold, maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (loggedIn) TextButton(onClick = ComposeActivityNeteaseMusicPageClosure2x1x1x1x1x3(activity)) { Text("退出") }
                else TextButton(onClick = ComposeActivityNeteaseMusicPageClosure2x1x1x1x1x4(activity, showLoginState)) { Text("登录") }
            }
            OutlinedTextField(
                value = queryState.value,
                onValueChange = ComposeActivityNeteaseMusicPageClosure2x1x1x1x2x1(queryState),
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                placeholder = { Text("歌曲 / 歌手 / 专辑") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { neteaseSearch(activity, queryState, loadingState, errorState, songsState, tabState) }),
                trailingIcon = ComposeActivityNeteaseMusicPageClosure2x1x1x1x3(activity, queryState, loadingState, errorState, songsState, tabState),
                colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White)
            )
            Row(Modifier.fillMaxWidth().padding(top = 10.dp).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("搜索", "我的歌单", "最近播放", "应用内播放").forEachIndexed { i, label ->
                    FilterChip(
                        selected = tabState.intValue == i,
                        onClick = ComposeActivityNeteaseMusicPageClosure2x1x1x1x4x1x1(
                            i, tabState, loggedIn, activity, showLoginState, loadingState, errorState, playlistsState, recentState, appRecentState
                        ),
                        label = ComposeActivityNeteaseMusicPageClosure2x1x1x1x4x1x2(label)
                    )
                }
            }
        }
    }
}
