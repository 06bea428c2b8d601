/*
 * Renders a hex text input for the user's bubble colour. The activity's ColorHexInput gets the
 * current value, and each string it reports is stored into the state as is.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatAppearancePageClosure1x16(
    private val activity: ComposeActivity,
    private val userBubble: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading here makes the field reflect later changes to the state.
        val currentUserBubble = userBubble.value
        // Remembered once, so the callback passed down keeps one identity.
        val onInput = remember {
          { color: String -> userBubble.value = color }
        }
        activity.ColorHexInput(
          "自定义我的气泡颜色",
          currentUserBubble,
          onInput
        )
    }
}
