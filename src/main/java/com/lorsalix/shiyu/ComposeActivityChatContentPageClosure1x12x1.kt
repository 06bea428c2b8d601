package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// When overriding, start from the chat's own rules if it has any, else the card's
internal class ComposeActivityChatContentPageClosure1x12x1(
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
    private val regexRulesOverride: MutableState<Boolean>,
    private val regexRules: MutableState<String?>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        regexRulesOverride.value = checked
        regexRules.value = if (checked) chat.regexRules.takeIf { it.isNotEmpty() } ?: card.regexRules else card.regexRules
    }
}
