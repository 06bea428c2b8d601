package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Label of a session chip: the chat's title, or the role's name.
 */
internal class ComposeActivityRoleProfilePageClosure1x2x1x1x1x2x2(
    private val chat: MainActivity.Chat,
    private val card: MainActivity.Card,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(chat.title.ifBlank { card.name }.take(12), maxLines = 1)
  }
}
