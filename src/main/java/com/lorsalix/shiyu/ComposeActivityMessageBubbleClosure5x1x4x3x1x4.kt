/*
 * Renders a message's reasoning text inside a horizontally padded column, followed by a faint
 * divider, as the content of an animated visibility block. The text and the divider both take
 * their tint from the sender's colour.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityMessageBubbleClosure5x1x4x3x1x4(
    private val msg: MainActivity.Msg,
    private val mine: Boolean,
    private val mineText: Color,
    private val aiText: Color,
) : (@Composable (AnimatedVisibilityScope) -> Unit) {
    @Composable
    override fun invoke(
        scope: AnimatedVisibilityScope,
    ) {
        Column(Modifier.padding(horizontal = 13.dp)) {
            val adaptiveReasoningAccent = if (mine) mineText else aiText
            // thinking is forced non-null, so this content must only be shown for messages whose
            // thinking is set; otherwise it throws.
            Text(
                msg.thinking!!,
                color = adaptiveReasoningAccent.copy(alpha = .76f),
                fontSize = 11.sp,
                lineHeight = 17.sp
            )
            // Uses the same sender colour as the text, but at 15% alpha instead of 76%, so the
            // divider stays fainter than the reasoning.
            HorizontalDivider(
                Modifier.padding(top = 8.dp),
                color = (if (mine) mineText else aiText).copy(alpha = .15f)
            )
        }
    }
}
