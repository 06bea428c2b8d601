package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** 群组设置页：群聊名称（留空时用成员名字）。 */
internal class ComposeActivityGroupSetupPageClosure1x2(
    private val activity: ComposeActivity,
    private val titleState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.StyledField(titleState.value, { titleState.value = it.take(40) }, "群聊名称（可留空）")
    }
}
