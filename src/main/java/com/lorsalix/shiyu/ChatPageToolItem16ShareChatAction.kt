/*
 * Click callback that hides the tool panel and raises the share-chat flag, both Compose states the
 * caller owns.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// 分享聊天 열기
internal class ChatPageToolItem16ShareChatAction(
    private val showTools: MutableState<Boolean>,
    private val showShareChat: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showTools.value = false
        showShareChat.value = true
    }

}
