package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One diary: title, date and the first lines; the user's own diaries can be shared or exchanged. */
internal class ComposeActivityDiaryPageInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<AppDb.Diary>,
    private val viewing: MutableState<AppDb.Diary?>,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        Surface(
            onClick = ComposeActivityDiaryPageClosure1x6x1(entry, viewing),
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            Column(Modifier.padding(14.dp)) {
                Text(entry.title, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(activity.formatMessageTime(entry.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                Text(entry.content, Modifier.padding(top = 5.dp), fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                if (entry.authorType == "user") Row {
                    TextButton(onClick = ComposeActivityDiaryPageClosure1x6x2x1x2x1(entry, activity, card, chat)) { Text("分享给${card.name}") }
                    TextButton(onClick = ComposeActivityDiaryPageClosure1x6x2x1x2x2(entry, activity, card, chat)) { Text("交换日记") }
                }
            }
        }
    }
}
