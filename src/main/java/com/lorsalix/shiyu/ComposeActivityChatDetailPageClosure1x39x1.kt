package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Saves the chat's front-end settings: the card's front-end page at the start of the chat, rich HTML replies and the custom CSS
internal class ComposeActivityChatDetailPageClosure1x39x1(
    private val chat: MainActivity.Chat,
    private val activity: ComposeActivity,
    private val tavernFrontendDelegate: MutableState<Boolean>,
    private val richContentDelegate: MutableState<Boolean>,
    private val customCssDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val card = activity.find(chat.cardId)
        val shown = chat.messages.any { it.messageType == "tavern_frontend" }
        if (tavernFrontendDelegate.value && !shown && card != null && card.frontend.isNotBlank()) {
            val msg = MainActivity.Msg("assistant", card.frontend)
            msg.speakerCardId = card.id
            msg.messageType = "tavern_frontend"
            chat.messages.add(0, msg)
        } else if (!tavernFrontendDelegate.value && shown) {
            chat.messages.removeAll { it.messageType == "tavern_frontend" }
        }
        chat.richContentEnabled = richContentDelegate.value
        chat.customCss = customCssDelegate.value
        activity.save()
        activity.uiRevision++
        activity.chatUiRevision++
        activity.toast("前端设置已保存")
    }
}
