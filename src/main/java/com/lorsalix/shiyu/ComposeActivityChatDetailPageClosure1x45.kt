/*
 * Supplies one lazy-list row for the chat detail page: a full-width, 46dp-high outlined button
 * labelled "删除对话" (delete conversation) in the theme's error color.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each composition builds a new click handler from the same activity and chat; the LazyItemScope
 * argument is unused.
 */
internal fun ComposeActivityChatDetailPageClosure1x45(activity: ComposeActivity, chat: MainActivity.Chat): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        OutlinedButton(onClick = ComposeActivityChatDetailPageClosure1x45x1(activity, chat), modifier = Modifier.fillMaxWidth().height((46.dp)), content = { androidx.compose.material3.Text("删除对话", color = androidx.compose.material3.MaterialTheme.colorScheme.error) })
}
