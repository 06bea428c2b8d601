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
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.ui.graphics.graphicsLayer
import java.io.File

/** Listening together: the player with cover and lyrics, the chat beside the music, the invite menu. */
internal class ComposeActivityTogetherListenPageClosure(private val activity: ComposeActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LaunchedEffect(Unit) { activity.ensureMusicReceiver() }
        activity.chatUiRevision
        val card = activity.find(activity.togetherCardId) ?: activity.cards.firstOrNull()
        Column(Modifier.fillMaxSize().background(Color(0xFF171217))) {
            Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { activity.setComposePage(activity.musicBackPage) }) { Icon(Icons.Outlined.ArrowBack, "返回", tint = Color.White) }
                Text("一起听", Modifier.weight(1f), color = Color.White, fontWeight = FontWeight.SemiBold, fontSize = 18.sp)
                IconButton(onClick = { activity.musicBackPage = Page.TOGETHER_LISTEN; activity.setComposePage(Page.MUSIC) }) {
                    Icon(Icons.Outlined.Search, "选歌", tint = Color.White)
                }
            }
            if (card == null) {
                Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                    Text("先创建或导入一个角色，再邀请 TA 一起听", color = Color.White)
                }
            } else {
                TogetherListenContent(card)
            }
        }
    }

    @Composable
    private fun TogetherListenContent(card: MainActivity.Card) {
        activity.chatUiRevision // a reply arriving while the song is paused shows at once
        val song = activity.togetherSong
        val url = song?.let { activity.neteaseSongUrl(it.id) }.orEmpty()
        val playing = url.isNotEmpty() && activity.musicPlayingUrl == url
        val loading = url.isNotEmpty() && activity.musicLoadingUrl == url
        val position = if (url.isNotEmpty() && activity.musicUrl == url) activity.musicPositionMs else 0L
        val duration = if (url.isNotEmpty() && activity.musicUrl == url) activity.musicDurationMs else song?.durationMs ?: 0L
        val seeking = remember { mutableStateOf(false) }
        val seekPosition = remember { mutableFloatStateOf(0f) }
        LaunchedEffect(position, seeking.value, block = ComposeActivityTogetherListenPageClosure1x1(position, duration, seeking, seekPosition))
        val displayedPosition = if (seeking.value) seekPosition.floatValue.toLong() else position
        val chat = activity.chats.firstOrNull { !it.group && it.cardId == card.id }
        val allHistory = chat?.messages?.filter { it.body.isNotBlank() && !it.loading }.orEmpty()
        val historyExpanded = remember { mutableStateOf(false) }
        val shownHistory = if (historyExpanded.value) allHistory else allHistory.takeLast(8)
        val newestRoleReply = allHistory.lastOrNull { it.role == "assistant" }
        val transientReplyId = remember { mutableStateOf("") }
        LaunchedEffect(newestRoleReply?.id, block = ComposeActivityTogetherListenPageClosure2(newestRoleReply, transientReplyId))
        val transientReply = allHistory.firstOrNull { it.id == transientReplyId.value }
        val lyrics = remember { mutableStateOf<List<ComposeActivity.LyricLine>>(emptyList()) }
        val lyricsError = remember { mutableStateOf("") }
        val lyricsLoading = remember { mutableStateOf(false) }
        LaunchedEffect(song?.id, block = ComposeActivityTogetherListenPageClosure3(song, lyrics, lyricsError, lyricsLoading, activity))
        val historyListState = rememberLazyListState()
        LaunchedEffect(shownHistory.size, block = ComposeActivityTogetherListenPageClosure4(shownHistory, historyListState))
        val playerPager = rememberPagerState(pageCount = { 2 })
        val rotation = rememberInfiniteTransition(label = "disc").animateFloat(
            0f, 360f, infiniteRepeatable(tween(20_000, easing = LinearEasing)), label = "disc"
        )
        val inviteMenu = remember { mutableStateOf(false) }
        val participantIds = activity.togetherParticipantIds + card.id
        val backgroundKey = "together_background_" + card.id
        val backgroundPath = remember(backgroundKey) { mutableStateOf(activity.prefs.getString(backgroundKey, "").orEmpty()) }
        val backgroundPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri != null) activity.pool.execute {
                runCatching {
                    val file = File(activity.filesDir, "together_bg_" + card.id + ".jpg")
                    activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                    file.absolutePath
                }.onSuccess { path ->
                    activity.main.post {
                        activity.bitmapCache.remove(path)
                        activity.prefs.edit().putString(backgroundKey, path).apply()
                        backgroundPath.value = path
                    }
                }
            }
        }
        val chatInput = rememberSaveable { mutableStateOf("") }
        val cover = song?.cover.orEmpty()
        Box(Modifier.fillMaxSize()) {
            val backdrop = backgroundPath.value.ifBlank { cover }
            if (backdrop.isNotBlank()) {
                activity.RemoteArtwork(backdrop, Modifier.fillMaxSize().graphicsLayer(if (backgroundPath.value.isNotBlank()) ComposeActivityTogetherListenPageClosure5x1 else ComposeActivityTogetherListenPageClosure5x2))
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.55f)))
            }
            LazyColumn(
                Modifier.fillMaxSize(), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item(content = { ComposeActivityTogetherListenPageClosure5x3x2x1(
                    card, transientReply, playerPager, duration, seeking, seekPosition, participantIds, activity, inviteMenu,
                    song ?: ComposeActivity.NeteaseSong(0L, "", "", ""), position, playing, rotation, cover, lyrics, lyricsLoading, lyricsError,
                    displayedPosition, activity.musicPlayMode, url, loading, backgroundPicker, backgroundPath, backgroundKey
                )(this) })
                item(content = { ComposeActivityTogetherListenPageClosure5x3x2x2(shownHistory, historyListState, activity, chat, allHistory, historyExpanded, card)(this) })
                if (song != null) item(content = { ComposeActivityTogetherListenPageClosure5x3x2x3(chatInput, card, activity, song, chat)(this) })
                item { ComposableSingletonsComposeActivityKtClosure64(this) }
            }
        }
    }
}
