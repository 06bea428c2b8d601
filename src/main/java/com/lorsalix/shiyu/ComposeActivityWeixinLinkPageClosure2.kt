package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Keeps the chosen history chat while it still exists, otherwise falls back to the first chat.
internal fun ComposeActivityWeixinLinkPageClosure2(
    historyChats: List<MainActivity.Chat>,
    historyChatId: MutableState<String>
): suspend CoroutineScope.() -> Unit = closure@{
    val currentHistoryChatId = historyChatId.value
    if (currentHistoryChatId.isNotBlank() && historyChats.any { chat -> chat.id == currentHistoryChatId }) {
        return@closure
    }
    historyChatId.value = historyChats.firstOrNull()?.id.orEmpty()
}
