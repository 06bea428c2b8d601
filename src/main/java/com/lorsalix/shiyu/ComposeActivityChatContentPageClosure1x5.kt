package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

// Entry count, "add entry" and the switch to the raw JSON editor
internal fun ComposeActivityChatContentPageClosure1x5(
    visualEntries: List<ComposeActivity.WorldBookEntryView>,
    showWorldBookRaw: MutableState<Boolean>,
    activity: ComposeActivity,
    worldBook: MutableState<String>,
    worldBookOverride: MutableState<Boolean>
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("${visualEntries.size} 个条目", Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            TextButton(onClick = {
                worldBook.value = activity.addWorldBookEntry(worldBook.value)
                worldBookOverride.value = true
            }) { Text("添加条目") }
            TextButton(onClick = { showWorldBookRaw.value = true }) { Text("编辑原文") }
        }
}
