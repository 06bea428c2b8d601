package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatContentPageClosure1x16(
    private val activity: ComposeActivity,
    private val presetOverride: MutableState<Boolean>,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val preset: MutableState<String?>
) : @Composable ((LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.ContentOverrideSwitch("覆盖角色卡预设", presetOverride.value) { p1: Boolean ->
            presetOverride.value = p1
            // When overriding, start from the chat's own preset if it has one
            preset.value = if (p1) chat.preset!!.takeIf { it.isNotEmpty() } ?: card.preset else card.preset
        }
    }

}
