package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityFeedbackPageClosure1x4(
    private val activity: ComposeActivity,
    private val contact: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.StyledField(contact.value, { contact.value = it.take(120) }, "联系方式（可选，QQ / 邮箱）")
    }
}
