package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityFeedbackPageClosure1x3(
    private val content: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        OutlinedTextField(
            content.value, { content.value = it.take(4000) }, Modifier.fillMaxWidth().heightIn(min = 150.dp),
            label = { Text("反馈内容") }, placeholder = { Text("请描述你遇到的问题或建议，至少 10 个字") },
            supportingText = { Text("${content.value.length} / 4000") }, shape = RoundedCornerShape(14.dp)
        )
    }
}
