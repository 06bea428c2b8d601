/*
 * Grid cell content for the chat tools panel that renders the game tool button. Its click handler
 * hides the panel, records this chat's card as the world game role and opens the world games page.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SportsEsports
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityChatPageClosure11x1x1x10(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
    private val showTools: MutableState<Boolean>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
            // The action is built anew on each recomposition and captures the current card, so a
            // click always uses this chat's role.
            activity.ChatToolAction(Icons.Outlined.SportsEsports, "游戏", ChatPageWorldGameAction(activity, card, showTools))
    }
}
