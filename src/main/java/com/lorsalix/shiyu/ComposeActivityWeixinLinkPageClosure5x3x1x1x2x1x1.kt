/*
 * Builds a click handler that stores the chat's id in selectedChatId and changes no other state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal fun ComposeActivityWeixinLinkPageClosure5x3x1x1x2x1x1(
    chat: MainActivity.Chat,
    selectedChatId: MutableState<String>
): () -> Unit = {
    selectedChatId.value = chat.id
}
