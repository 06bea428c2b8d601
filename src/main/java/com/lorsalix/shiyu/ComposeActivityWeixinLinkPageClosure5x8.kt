package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Importing an exported Weixin conversation: the role, its chat, then the file.
internal fun ComposeActivityWeixinLinkPageClosure5x8(
    activity: ComposeActivity,
    historyChats: List<MainActivity.Chat>,
    historyCardId: MutableState<String>,
    historyChatId: MutableState<String>,
    historyImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
): @Composable LazyItemScope.() -> Unit = {
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("把导出的微信聊天记录导入角色的聊天", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                activity.cards.forEach { card ->
                    FilterChip(
                        selected = historyCardId.value == card.id,
                        onClick = ComposeActivityWeixinLinkPageClosure5x8x1x1x1x1x1(card, historyCardId, historyChatId),
                        label = { ComposeActivityWeixinLinkPageClosure5x8x1x1x1x1x2(card)() }
                    )
                }
            }
            if (historyChats.isNotEmpty()) Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                historyChats.forEach { chat ->
                    FilterChip(
                        selected = historyChatId.value == chat.id,
                        onClick = ComposeActivityWeixinLinkPageClosure5x8x1x1x2x1x1(chat, historyChatId),
                        label = { ComposeActivityWeixinLinkPageClosure5x8x1x1x2x1x2(chat)() },
                        leadingIcon = { ComposeActivityWeixinLinkPageClosure5x8x1x1x2x1x3(chat, historyChatId)() }
                    )
                }
            }
            OutlinedButton(onClick = ComposeActivityWeixinLinkPageClosure5x8x1x1x3(activity, historyImporter, historyCardId), modifier = Modifier.fillMaxWidth()) {
                Text("导入聊天记录")
            }
        }
    }
}
