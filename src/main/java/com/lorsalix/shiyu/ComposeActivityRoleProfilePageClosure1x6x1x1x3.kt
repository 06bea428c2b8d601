/*
 * This click handler has no logic of its own. Each call forwards the same captured chat, busy and
 * error states, card and profile chat id to the activity's updateLlmState.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityRoleProfilePageClosure1x6x1x1x3(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val llmBusy: MutableState<Boolean>,
    private val llmError: MutableState<String>,
    private val card: MainActivity.Card,
    private val profileChatId: String
) : () -> Unit {
    override fun invoke() {
        activity.updateLlmState(
            chat,
            llmBusy,
            llmError,
            card,
            profileChatId
        )
    }
}
