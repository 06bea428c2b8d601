/*
 * Deletes the message, persists the chat, bumps uiRevision and closes the menu before toasting.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityChatPageClosure40x3x1x5(private val chat: MainActivity.Chat, private val msg: MainActivity.Msg, private val activity: ComposeActivity, private val menuMessageDelegate: MutableState<MainActivity.Msg?>) : () -> Unit {
    override fun invoke() {
        // Only the first equal entry is removed; with no match, saving and toasting still happen.
        chat.messages.remove(msg)
        activity.save()
        activity.uiRevision += 1
        menuMessageDelegate.value = null
        val text = if (msg.messageType == "sticker") "表情聊天记录已删除" else "消息已删除"
        activity.toast(text)
    }
}
