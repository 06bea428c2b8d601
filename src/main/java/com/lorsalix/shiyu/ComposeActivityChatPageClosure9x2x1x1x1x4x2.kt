/*
 * Shows one reply suggestion as a single line of text.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityChatPageClosure9x2x1x1x1x4x2(private val suggestion: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A suggestion longer than the space is cut at the end with an ellipsis, so every entry
        // keeps one line's height.
        Text(
            text = suggestion,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
