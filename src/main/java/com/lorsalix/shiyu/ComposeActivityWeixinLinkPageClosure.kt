/*
 * Returns a suspend block that keeps selectedChatId consistent with the given chat list.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** 当前选中的对话仍在列表中则保持，否则取列表第一条；空列表置空 */
internal fun ComposeActivityWeixinLinkPageClosure(
    selectedChats: List<MainActivity.Chat>,
    selectedChatId: MutableState<String>
): suspend CoroutineScope.() -> Unit = {
    if (selectedChatId.value.isBlank() || selectedChats.none { it.id == selectedChatId.value }) {
        // For example, with chats "a" and "c" and a stale id "b", the id becomes "a". An empty
        // list yields "".
        selectedChatId.value = selectedChats.firstOrNull()?.id ?: ""
    }
}
