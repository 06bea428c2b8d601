package com.lorsalix.shiyu

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.collectIsDraggedAsState

/** The size HtmlMessage gives its WebView. */
internal fun Modifier.htmlMessageSize(): Modifier = this.then(Modifier.width(280.dp).heightIn(min = 40.dp, max = 600.dp))

/** Whether the user is dragging the chat's message list. */
@androidx.compose.runtime.Composable
internal fun androidx.compose.foundation.lazy.LazyListState.chatUserDragging(): androidx.compose.runtime.State<Boolean> =
    interactionSource.collectIsDraggedAsState()
