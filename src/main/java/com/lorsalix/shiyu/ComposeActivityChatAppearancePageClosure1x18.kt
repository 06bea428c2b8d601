package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatAppearancePageClosure1x18(
    private val activity: ComposeActivity,
    private val aiBubble: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.ColorHexInput(
          "自定义角色气泡颜色",
          aiBubble.value,
          remember { ComposeActivityChatAppearancePageClosure1x18x1x1(aiBubble) }
        )
    }
}
