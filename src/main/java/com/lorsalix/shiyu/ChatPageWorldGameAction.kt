/*
 * Click handler that hides the tools panel and stores this chat's card id as the world game role.
 * It then adds the id to the saved world role ids and switches to the world games page.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ChatPageWorldGameAction(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val showTools: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTools.value = false
        activity.prefs.edit().putString("world_game_role_id", card.id).apply() // the game is played with this chat's role
        activity.saveWorldRoleIds(activity.worldRoleIds() + card.id)
        activity.setComposePage(Page.WORLD_GAMES)
    }
}
