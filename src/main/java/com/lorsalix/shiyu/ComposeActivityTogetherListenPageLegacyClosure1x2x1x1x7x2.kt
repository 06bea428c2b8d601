package com.lorsalix.shiyu

internal class ComposeActivityTogetherListenPageLegacyClosure1x2x1x1x7x2(
    private val card: MainActivity.Card?,
    private val activity: ComposeActivity
) : () -> Unit {
    override fun invoke() {
        val current = card ?: return
        // Reuse the existing one-to-one chat for this card, or start a new one.
        val existing = activity.chats.firstOrNull { !it.group && it.cardId == current.id }
        if (existing != null) {
            activity.setSelectedChat(existing)
            activity.setComposePage(Page.CHAT)
        } else {
            activity.newChat(current)
        }
    }
}
