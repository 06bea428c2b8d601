package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The chat's name as the chat list shows it; an empty name is not saved.
internal class ComposeActivityRenameChatPageClosure(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val title: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item { activity.StyledField(title.value, { title.value = it.take(60) }, "对话名称") }
        scope.item {
            Button(
                onClick = {
                    val name = title.value.trim()
                    if (name.isEmpty()) {
                        activity.toast("名称不能为空")
                    } else {
                        chat.title = name
                        activity.save()
                        activity.uiRevision++
                        activity.toast("已重命名")
                        activity.composePage = activity.renameBackPage
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp)
            ) { Text("保存") }
        }
    }
}
