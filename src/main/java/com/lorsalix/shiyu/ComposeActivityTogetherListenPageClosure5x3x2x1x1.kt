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
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import kotlinx.coroutines.launch
import java.util.Locale

/** The player card: who listens, the newest reply, cover/lyrics pager, progress and the controls. */
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1(
    private val card: MainActivity.Card,
    private val transientReply: MainActivity.Msg?,
    private val playerPager: PagerState,
    private val duration: Long,
    private val seekingState: MutableState<Boolean>,
    private val seekPositionState: MutableFloatState,
    private val participantIds: Set<String>,
    private val activity: ComposeActivity,
    private val inviteMenuState: MutableState<Boolean>,
    private val song: ComposeActivity.NeteaseSong,
    private val position: Long,
    private val playing: Boolean,
    private val rotationState: State<Float>,
    private val cover: String,
    private val lyricsState: MutableState<List<ComposeActivity.LyricLine>>,
    private val lyricsLoadingState: MutableState<Boolean>,
    private val lyricsErrorState: MutableState<String>,
    private val displayedPosition: Long,
    private val playMode: String,
    private val url: String,
    private val loading: Boolean,
    private val backgroundPicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val backgroundPathState: MutableState<String>,
    private val backgroundKey: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val current = song.takeIf { it.id > 0L }
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                activity.RoleAvatar(card, 38)
                Column(Modifier.weight(1f).padding(start = 10.dp)) {
                    Text("和 ${card.name} 一起听", color = Color.White, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text("${participantIds.size} 人在听", color = Color.White.copy(alpha = 0.66f), fontSize = 12.sp)
                }
                Box {
                    IconButton(onClick = { inviteMenuState.value = true }) { Icon(Icons.Outlined.PersonAdd, "邀请角色", tint = Color.White) }
                    DropdownMenu(inviteMenuState.value, { inviteMenuState.value = false }, content = { ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3(activity, participantIds, inviteMenuState)(this) })
                }
                IconButton(onClick = {
                    if (backgroundPathState.value.isNotBlank()) {
                        activity.prefs.edit().remove(backgroundKey).apply()
                        backgroundPathState.value = ""
                    } else backgroundPicker.launch(arrayOf("image/*"))
                }) { if (backgroundPathState.value.isNotBlank()) ComposableSingletonsComposeActivityKtClosure62() else Icon(Icons.Outlined.Wallpaper, "背景", tint = Color.White) }
            }
            if (transientReply != null) {
                Surface(Modifier.padding(top = 10.dp), shape = RoundedCornerShape(16.dp), color = Color.White.copy(alpha = 0.16f),
                    content = { ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x4x1(transientReply.body)() })
            }
            HorizontalPager(
                playerPager, Modifier.fillMaxWidth().padding(top = 8.dp),
                pageContent = { p -> ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x5(
                    activity, current, displayedPosition, playing, rotationState, cover, lyricsState, lyricsLoadingState, lyricsErrorState
                )(this, p) }
            )
            Row(Modifier.fillMaxWidth().padding(top = 6.dp), horizontalArrangement = Arrangement.Center) {
                val scope = rememberCoroutineScope()
                listOf("封面", "歌词").forEachIndexed { page, label ->
                    Box(
                        Modifier.clickable { scope.launch { playerPager.animateScrollToPage(page) } }.padding(6.dp).size(6.dp).clip(CircleShape)
                            .background(Color.White.copy(alpha = if (playerPager.currentPage == page) 0.9f else 0.3f))
                            .semantics { contentDescription = label }
                    )
                }
            }
            Slider(
                value = displayedPosition.toFloat().coerceIn(0f, duration.coerceAtLeast(1L).toFloat()),
                onValueChange = ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x7x1(seekingState, seekPositionState),
                onValueChangeFinished = ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x8(duration, activity, seekPositionState, seekingState),
                valueRange = 0f..duration.coerceAtLeast(1L).toFloat(),
                enabled = duration > 0L,
                colors = SliderDefaults.colors(thumbColor = Color.White, activeTrackColor = Color(0xFFE43D3D))
            )
            Row(Modifier.fillMaxWidth()) {
                Text(clock(displayedPosition), color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp)
                Spacer(Modifier.weight(1f))
                Text(clock(duration), color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp)
            }
            Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x1(activity), content = { ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x2(playMode)() })
                IconButton(onClick = ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x3(card, activity, current)) {
                    ComposableSingletonsComposeActivityKtClosure60()
                }
                FilledIconButton(
                    onClick = ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x4(current, activity, url, card, cover),
                    modifier = Modifier.size(58.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(containerColor = Color(0xFFE43D3D), contentColor = Color.White)
                ) {
                    when {
                        loading -> CircularProgressIndicator(Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp)
                        playing -> Icon(Icons.Filled.Pause, "暂停", Modifier.size(30.dp))
                        else -> Icon(Icons.Filled.PlayArrow, "播放", Modifier.size(30.dp))
                    }
                }
                IconButton(onClick = { activity.playNextSong(card) }) { ComposableSingletonsComposeActivityKtClosure61() }
            }
        }
    }

    private fun clock(ms: Long): String = String.format(Locale.US, "%d:%02d", ms / 60_000L, ms / 1000L % 60L)
}
