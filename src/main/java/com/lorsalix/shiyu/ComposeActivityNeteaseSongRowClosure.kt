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

/** One song: cover, title and artist, play/pause, and either queue + listen-together or send-to-chat. */
internal class ComposeActivityNeteaseSongRowClosure(
    private val activity: ComposeActivity,
    private val song: ComposeActivity.NeteaseSong,
    private val playing: Boolean,
    private val loading: Boolean,
    private val onPlay: () -> Unit,
    private val onListen: (() -> Unit)?,
    private val onQueue: (() -> Unit)?,
    private val onSend: (() -> Unit)?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)) {
            Row(Modifier.fillMaxWidth().clickable(onClick = onPlay).padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(46.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFFE43D3D)), contentAlignment = Alignment.Center) {
                    if (song.cover.isNotBlank()) activity.RemoteArtwork(song.cover, Modifier.fillMaxSize())
                    else Icon(Icons.Filled.MusicNote, null, tint = Color.White)
                }
                Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    Text(song.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        listOf(song.artist, song.album).filter { it.isNotBlank() }.joinToString(" · "),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
                IconButton(onClick = onPlay) {
                    when {
                        loading -> CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                        playing -> Icon(Icons.Filled.Pause, "暂停 " + song.title)
                        else -> Icon(Icons.Filled.PlayArrow, "播放 " + song.title)
                    }
                }
                onQueue?.let { IconButton(onClick = it) { Icon(Icons.Outlined.PlaylistAdd, "加入队列") } }
                onListen?.let { IconButton(onClick = it) { Icon(Icons.Outlined.Headphones, "一起听") } }
                onSend?.let { IconButton(onClick = it) { Icon(Icons.Outlined.Send, "发送 " + song.title) } }
            }
        }
    }
}
