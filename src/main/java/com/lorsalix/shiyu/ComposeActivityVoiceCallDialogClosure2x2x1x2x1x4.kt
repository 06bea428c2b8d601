/*
 * Renders the voice-call caption as centred, slightly translucent white text.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityVoiceCallDialogClosure2x2x1x2x1x4(
    private val compact: Boolean,
    private val caption: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Compact layouts cap the caption at 2 lines and others at 3. Longer text is cut with an
        // ellipsis rather than growing the dialog.
        Text(
            text = caption,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            color = Color.White.copy(alpha = .9f),
            fontSize = 14.sp,
            lineHeight = 20.sp,
            maxLines = if (compact) 2 else 3,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center
        )
    }
}
