package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

// Invites a card to listen along, or lets it leave (the host role always stays).
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3x1x2(
    private val contains: Boolean,
    private val activity: ComposeActivity,
    private val participantIds: Set<String>,
    private val card: MainActivity.Card,
    private val inviteMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        activity.togetherParticipantIds = if (contains) participantIds - card.id else participantIds + card.id
        inviteMenu.value = false
        activity.toast(if (contains) card.name + " 离开了一起听" else "已邀请 " + card.name + " 一起听")
    }
}
