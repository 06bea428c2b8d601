/*
 * Renders the read-aloud icon for one message. It shows a stop icon while activity reports
 * msg.body as being spoken, and a speaker icon otherwise.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityMessageBubbleClosure5x1x4x5x2(
    private val activity: ComposeActivity,
    private val msg: MainActivity.Msg,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // isSpeakingText is evaluated twice with the same msg.body, once to pick the icon and once
        // to pick its matching content description.
        Icon(
            if (activity.isSpeakingText(msg.body)) Icons.Filled.Stop else Icons.Outlined.VolumeUp,
            contentDescription = if (activity.isSpeakingText(msg.body)) "停止朗读" else "朗读",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.secondary,
        )
    }
}
