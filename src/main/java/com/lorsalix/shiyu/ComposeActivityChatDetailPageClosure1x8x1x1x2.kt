package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatDetailPageClosure1x8x1x1x2(private val relayRoundsText: MutableState<String>, private val chat: MainActivity.Chat, private val activity: ComposeActivity) : Function1<String, Unit> {
    override fun invoke(value: String) {
        // Keep at most four digits; only values from 1 to 9999 are stored.
        relayRoundsText.value = value.filter { it.isDigit() }.take(4)
        relayRoundsText.value.toIntOrNull()?.takeIf { it in 1..9999 }?.let { chat.groupRelayRounds = it; activity.save() }
    }
}
