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
import org.json.JSONObject

/** A shared song in a chat: cover, title and artist; tapping plays or pauses it. */
internal class ComposeActivityMusicBubbleClosure(
    private val activity: ComposeActivity,
    private val meta: String,
    private val body: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val song = remember(meta) { runCatching { JSONObject(meta) }.getOrDefault(JSONObject()) }
        val id = song.optLong("id")
        val url = song.optString("url").ifBlank { if (id > 0L) activity.neteaseSongUrl(id) else "" }
        val title = song.optString("title").ifBlank { body }
        val artist = song.optString("artist")
        val playing = url.isNotBlank() && activity.musicPlayingUrl == url
        val loading = url.isNotBlank() && activity.musicLoadingUrl == url
        Surface(
            modifier = Modifier.widthIn(max = 280.dp).clickable(enabled = url.isNotBlank()) {
                activity.toggleChatMusic(url, title, artist, song.optString("album"), id, cover = song.optString("cover"))
            },
            shape = RoundedCornerShape(14.dp), color = Color(0xFF2B2226)
        ) {
            Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFE43D3D)), contentAlignment = Alignment.Center) {
                    if (song.optString("cover").isNotBlank()) activity.RemoteArtwork(song.optString("cover"), Modifier.fillMaxSize())
                    else Icon(Icons.Filled.MusicNote, null, tint = Color.White)
                }
                Column(Modifier.weight(1f, fill = false).padding(horizontal = 10.dp)) {
                    Text(title, color = Color.White, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(artist.ifBlank { "网易云音乐" }, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                when {
                    loading -> CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                    else -> Icon(if (playing) Icons.Filled.PauseCircle else Icons.Filled.PlayCircle, if (playing) "暂停" else "播放", tint = Color.White)
                }
            }
        }
    }
}
