/*
 * Builds a lazy-list item that calls activity.ContentOverrideSwitch for the regex rules, passing
 * the current regexRulesOverride value and a toggle callback built by
 * ComposeActivityChatContentPageClosure1x12x1 from the chat, card and both states.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun ComposeActivityChatContentPageClosure1x12(
    activity: ComposeActivity,
    regexRulesOverride: MutableState<Boolean>,
    chat: MainActivity.Chat,
    card: MainActivity.Card,
    regexRules: MutableState<String?>
): @Composable ((LazyItemScope) -> Unit) = { item: LazyItemScope ->
        activity.ContentOverrideSwitch("覆盖角色卡正则", regexRulesOverride.value, ComposeActivityChatContentPageClosure1x12x1(chat, card, regexRulesOverride, regexRules))
}
