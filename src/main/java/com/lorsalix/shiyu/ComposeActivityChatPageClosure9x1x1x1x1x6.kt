/*
 * Callback that opens the role profile for this chat's card. It stores the card id, the chat id
 * and CHAT as the page to return to, then switches to ROLE_PROFILE.
 */
package com.lorsalix.shiyu

internal class ComposeActivityChatPageClosure9x1x1x1x1x6(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val chat: MainActivity.Chat
) : () -> Unit {
    override fun invoke() {
        activity.editingCardId = card.id
        activity.roleProfileChatId = chat.id
        activity.roleProfileBackPage = Page.CHAT
        activity.composePage = Page.ROLE_PROFILE
    }
}
