/*
 * Supplies the content of each pager page: page 0 draws a circular cover disc with the song title
 * and artist beneath it, and every other page draws the lyrics panel. All inputs arrive through
 * the constructor. The three lyrics states are read inside invoke, so changes to them recompose
 * the lyrics page. Drawing of the artwork and the lyrics is handed to methods on the activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The plain values are fixed for each instance, so a different song, cover, position or playing
 * flag needs a new instance; only the State fields can change while this instance is in use.
 */
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x5(
    private val activity: ComposeActivity,
    private val song: ComposeActivity.NeteaseSong?,
    private val position: Long,
    private val playing: Boolean,
    private val rotation: State<Float>,
    private val cover: String?,
    private val lyricsState: MutableState<List<ComposeActivity.LyricLine>>,
    private val lyricsLoadingState: MutableState<Boolean>,
    private val lyricsErrorState: MutableState<String>
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(
        pagerScope: PagerScope,
        page: Int
    ) {
        if (page == 0) {
            Column(
                modifier = Modifier.fillMaxWidth().height(330.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Keyed on playing and rotation, so the same layer block is reused across
                // recompositions and rebuilt only when either key changes.
                val rotationLayer = remember(playing, rotation) {
                    ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x5x1x1x1(playing, rotation)
                }
                // graphicsLayer comes before clip and background, so the circular clip and the
                // dark backing are drawn inside the transformed layer and move with it; clip comes
                // before background so the fill is circular.
                Box(
                    modifier = Modifier.padding(top = 10.dp).size(238.dp).graphicsLayer(rotationLayer)
                        .clip(CircleShape).background(Color(0xFF171217).copy(alpha = 0.92f)),
                    contentAlignment = Alignment.Center
                ) {
                    // 有封面时显示封面，否则显示音符占位
                    if (cover!!.isNotBlank()) {
                        activity.RemoteArtwork(
                            cover,
                            Modifier.fillMaxSize().clip(CircleShape)
                        )
                    } else {
                        Box(
                            modifier = Modifier.fillMaxSize().clip(CircleShape).background(Color(0xFFE43D3D)),
                            contentAlignment = Alignment.Center
                        ) { Icon(imageVector = Icons.Filled.MusicNote, contentDescription = null, tint = Color.White, modifier = Modifier.size(60.dp)) }
                    }
                }
                // With no song, both texts show fixed fallback strings; each is held to one line,
                // and long text is cut with an ellipsis.
                Text(text = song?.title ?: "选择一首歌开始一起听", modifier = Modifier.padding(top = 18.dp), color = Color.White, fontSize = 21.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(text = song?.artist ?: "网易云音乐", modifier = Modifier.padding(top = 4.dp), color = Color.White.copy(alpha = 0.7f), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        } else {
            // Reached for every page index other than 0; a null song gives an empty title through
            // orEmpty.
            activity.TogetherLyricsPanel(
                song?.title.orEmpty(),
                lyricsState.value,
                lyricsLoadingState.value,
                lyricsErrorState.value,
                position
            )
        }
    }
}
