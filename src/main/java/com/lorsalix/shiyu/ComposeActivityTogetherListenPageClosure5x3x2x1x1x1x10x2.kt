/*
 * Composable content that draws a white icon chosen by the play mode string passed in.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatListBulleted
import androidx.compose.material.icons.outlined.RepeatOne
import androidx.compose.material.icons.outlined.Shuffle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x10x2(
    private val playMode: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // "repeat" shows the repeat-one icon and "shuffle" the shuffle icon; any other string,
        // including unknown values, falls back to the list icon.
        Icon(
            when (playMode) {
                "repeat" -> Icons.Outlined.RepeatOne
                "shuffle" -> Icons.Outlined.Shuffle
                else -> Icons.Outlined.FormatListBulleted
            },
            contentDescription = "播放模式",
            tint = Color.White
        )
    }
}
