package com.lorsalix.shiyu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Invite dropdown content: one menu item per known card.
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3(
    private val activity: ComposeActivity,
    private val participantIds: Set<String>,
    private val inviteMenu: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(dropdownMenu: ColumnScope) {
            for (card in activity.cards) {
                val contains = participantIds.contains(card.id)
                DropdownMenuItem(
                    ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3x1x1(contains, card), ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x2x4x3x1x2(contains, activity, participantIds, card, inviteMenu), leadingIcon = {
                                activity.RoleAvatar(card, 24)
                    })
            }
    }
}
