package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Stop
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp

/** The icons ChatPage and MessageBubble use (ComposeActivity.kt keeps its shared import list). */
internal object ChatPageIcons {
    val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val send: ImageVector get() = Icons.AutoMirrored.Filled.Send
    val stop: ImageVector get() = Icons.Filled.Stop
    val more: ImageVector get() = Icons.Filled.MoreHoriz
    val copy: ImageVector get() = Icons.Filled.ContentCopy
}

/** The size HtmlMessage gives its WebView. */
internal fun androidx.compose.ui.Modifier.htmlMessageSize(): androidx.compose.ui.Modifier =
    this.then(androidx.compose.ui.Modifier.width(280.dp).heightIn(min = 40.dp, max = 600.dp))
