package com.lorsalix.shiyu

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The music page's player: the current song, previous / play / next, the queue, and the song opened in NetEase Cloud Music. */
@Composable
internal fun NeteaseNowPlaying(activity: ComposeActivity, role: MainActivity.Card?) {
    val song = activity.togetherSong ?: return
    val playing = activity.musicPlayingUrl == activity.neteaseSongUrl(song.id)
    val showQueue = rememberSaveable { mutableStateOf(false) }
    Surface(shape = RoundedCornerShape(18.dp), color = Color(0xFF2A1F26)) {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(song.title + " - " + song.artist, color = Color.White, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { activity.playPrevious(role, song) }) { ComposableSingletonsComposeActivityKtClosure65() }
                IconButton(onClick = { playNeteaseSong(activity, role, song) }) {
                    Icon(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (playing) "暂停" else "播放", tint = Color.White)
                }
                IconButton(onClick = { activity.playNextSong(role) }) { ComposableSingletonsComposeActivityKtClosure66() }
                Spacer(Modifier.weight(1f))
                TextButton(onClick = { showQueue.value = !showQueue.value }, colors = ButtonDefaults.textButtonColors(contentColor = Color.White)) {
                    ComposableSingletonsComposeActivityKtClosure67(this)
                }
            }
            if (showQueue.value) activity.musicQueue.forEach { queued ->
                Text(
                    queued.title + " - " + queued.artist, Modifier.fillMaxWidth().clickable { playNeteaseSong(activity, role, queued) }.padding(vertical = 6.dp),
                    color = if (queued.id == song.id) Color(0xFFE43D3D) else Color.White, fontSize = 13.sp
                )
            }
            OutlinedButton(
                onClick = { openNeteaseApp(activity, song) }, modifier = Modifier.padding(top = 6.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White), content = ComposableSingletonsComposeActivityKtClosure364.content
            )
        }
    }
}

/** The song's page at music.163.com: the NetEase Cloud Music app opens it when installed, else the browser. */
internal fun openNeteaseApp(activity: ComposeActivity, song: ComposeActivity.NeteaseSong) {
    runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ComposeActivity.NETEASE_API_BASE + "/song?id=" + song.id))) }
        .onFailure { activity.toast("没有可以打开网易云音乐的应用") }
}
