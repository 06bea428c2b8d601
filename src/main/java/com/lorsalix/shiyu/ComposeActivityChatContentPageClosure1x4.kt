package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Import a world book file, or go back to the card's own world book
internal fun ComposeActivityChatContentPageClosure1x4(
    worldBookImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    importingWorldBook: MutableState<Boolean>,
    card: MainActivity.Card,
    worldBook: MutableState<String>,
    worldBookOverride: MutableState<Boolean>
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = ComposeActivityChatContentPageClosure1x4x1x1(worldBookImporter, importingWorldBook),
                modifier = Modifier.weight(1f).height(46.dp),
                content = ComposeActivityChatContentPageClosure1x4x1x2(importingWorldBook)
            )
            TextButton(
                onClick = {
                    worldBook.value = card.worldBook
                    worldBookOverride.value = true
                },
                modifier = Modifier.weight(1f).height(46.dp)
            ) { Text("重置为角色卡世界书", maxLines = 1) }
        }
}
