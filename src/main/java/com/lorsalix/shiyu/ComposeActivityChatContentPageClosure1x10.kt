package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// Back from the raw editor to the entry cards, when the text can be read as entries
internal fun ComposeActivityChatContentPageClosure1x10(
    worldBook: MutableState<String>,
    worldBookOverride: MutableState<Boolean>,
    showWorldBookRaw: MutableState<Boolean>,
    activity: ComposeActivity
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        TextButton(
            onClick = {
                if (activity.worldBookEntryViews(worldBook.value) == null) activity.toast("世界书不是可识别的 JSON，无法按条目编辑")
                else showWorldBookRaw.value = false
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("按条目编辑") }
}
