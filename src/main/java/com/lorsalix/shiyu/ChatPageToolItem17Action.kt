/*
 * Click callback for the 拍一拍 tool: it hides the tool panel first, then hands the chat, card, reply
 * suggestions and scrolling states to chatPagePatRole, which does the rest.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// 拍一拍 실행
internal class ChatPageToolItem17Action(
    private val card: MainActivity.Card,
    private val showTools: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
    private val replySuggestions: MutableState<List<String>>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val smoothScrollRequest: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        showTools.value = false
        // The single card this handler holds is passed as both role and card, so no other role can
        // be chosen from here.
        chatPagePatRole(
            activity = activity,
            chat = chat,
            role = card,
            replySuggestions = replySuggestions,
            followStreamingAtBottom = followStreamingAtBottom,
            smoothScrollRequest = smoothScrollRequest,
            card = card,
        )
    }

}
