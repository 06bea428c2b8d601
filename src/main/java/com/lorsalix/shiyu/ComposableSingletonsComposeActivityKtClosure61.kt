/*
 * Provides fixed composable content that draws the filled SkipNext icon tinted white.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsComposeActivityKtClosure61 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The second positional argument is the content description that accessibility services
        // read.
        Icon(
            Icons.Filled.SkipNext,
            "\u4e0b\u4e00\u9996",
            tint = Color.White,
        )
    }
}
