package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatContentPageClosure1x12(
    private val activity: ComposeActivity,
    private val regexRulesOverride: MutableState<Boolean>,
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val regexRules: MutableState<String?>
) : @Composable ((LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.ContentOverrideSwitch("覆盖角色卡正则", regexRulesOverride.value, ComposeActivityChatContentPageClosure1x12x1(chat, card, regexRulesOverride, regexRules))
    }
}
