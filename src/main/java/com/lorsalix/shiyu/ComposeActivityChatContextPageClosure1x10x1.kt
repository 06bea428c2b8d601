package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// One input source: its name, its characters and the tokens they come to (about 2.2 characters a token)
internal fun ComposeActivityChatContextPageClosure1x10x1(
    item: Pair<String, Int>,
    max: Long,
): @Composable () -> Unit = { 
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(item.first, Modifier.weight(1f), fontSize = 14.sp)
            Text("${item.second} 字 · 约 $max tokens", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
}
