/*
 * Draws a 22dp icon for a voice-call control.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The same label is passed as the icon's content description, so accessibility services announce
 * it.
 */
internal class ComposeActivityVoiceCallControlClosure1x1(private val icon: ImageVector, private val label: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Icon(icon, label, modifier = Modifier.size(22.dp))
}
