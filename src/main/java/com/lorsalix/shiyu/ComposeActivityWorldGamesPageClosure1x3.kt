/*
 * Fills a lazy list item with the activity's gomoku game for the given role card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldGamesPageClosure1x3(
    private val activity: ComposeActivity,
    private val role: MainActivity.Card,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The card is passed on unchanged, and the activity draws the game.
        activity.GomokuGame(role)
    }
}
