/*
 * Renders one lazy-list item as a rounded, translucent card and hands every captured player,
 * lyrics, invite and background value to the inner content builder. The card is a Surface with
 * 28dp corners, a 10%-white fill and an 18%-white 1dp border. It has no tonal or shadow elevation,
 * so only the border sets it apart. The lazy item scope it receives goes unused, and all input
 * comes from the constructor.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Keeps the state holders as objects rather than their current values, so reads inside the card
 * see later updates and writes reach the same holders the caller owns.
 */
internal class ComposeActivityTogetherListenPageClosure5x3x2x1(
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
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Arguments go to ComposeActivityTogetherListenPageClosure5x3x2x1x1 by position, in this
        // constructor's order, so adding or reordering a field here must be matched there. A fresh
        // instance is built each time the content composes and is invoked at once.
        Surface(
            shape = RoundedCornerShape(28.dp),
            color = Color.White.copy(alpha = 0.10f),
            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.18f)),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            content = { ComposeActivityTogetherListenPageClosure5x3x2x1x1(
                card,
                transientReply,
                playerPager,
                duration,
                seekingState,
                seekPositionState,
                participantIds,
                activity,
                inviteMenuState,
                song,
                position,
                playing,
                rotationState,
                cover,
                lyricsState,
                lyricsLoadingState,
                lyricsErrorState,
                displayedPosition,
                playMode,
                url,
                loading,
                backgroundPicker,
                backgroundPathState,
                backgroundKey
            )() }
        )
    }
}
