package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * Shows the state of another session of the role.
 */
internal class ComposeActivityRoleProfilePageClosure1x2x1x1x1x2x1(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val llmError: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    activity.roleProfileChatId = chat.id
    llmError.value = ""
  }
}
