package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Stop
import androidx.compose.ui.graphics.vector.ImageVector

/** The icons ChatPage and MessageBubble use (ComposeActivity.kt keeps its shared import list). */
internal object ChatPageIcons {
    val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val send: ImageVector get() = Icons.AutoMirrored.Filled.Send
    val stop: ImageVector get() = Icons.Filled.Stop
    val more: ImageVector get() = Icons.Filled.MoreHoriz
    val copy: ImageVector get() = Icons.Filled.ContentCopy
}
