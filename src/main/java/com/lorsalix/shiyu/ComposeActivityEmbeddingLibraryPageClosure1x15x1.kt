package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Surface content of one realtime library entry: its role and text. */
internal fun ComposeActivityEmbeddingLibraryPageClosure1x15x1(card: MainActivity.Card?, entry: AppDb.RealtimeEntry): @Composable () -> Unit = {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(card?.name ?: "已删除的角色", fontWeight = FontWeight.SemiBold, fontSize = 13.sp, maxLines = 1)
            Text(entry.text, Modifier.padding(top = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
}
