package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityTtsPageClosure2x12(
    private val activity: ComposeActivity,
    private val state: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.StyledField(state.value, remember { { it: String -> state.value = it } }, "TTS 模型")
    }
}
