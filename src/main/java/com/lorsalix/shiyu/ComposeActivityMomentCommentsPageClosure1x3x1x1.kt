package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ComposeActivityMomentCommentsPageClosure1x3x1x1(
    private val replyingTo: ComposeActivity.MomentComment,
    private val replyingToId: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(Modifier.fillMaxWidth().padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "回复 ${replyingTo.authorName}：${replyingTo.content}", Modifier.weight(1f), fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSecondaryContainer, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            TextButton(onClick = { replyingToId.value = "" }) { Text("取消") }
        }
    }
}
