package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityWorldGamesPageClosure(
    private val role: MainActivity.Card?,
    private val modeState: MutableState<String>,
    private val activity: ComposeActivity
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(
            content = ComposeActivityWorldGamesPageClosure1x1(modeState)
        )
        if (role == null) {
            scope.item(
                content = ComposeActivityWorldGamesPageClosure1x2(activity)
            )
        } else {
            val currentMode = modeState.value
            // Only the game matching the selected mode is shown
            when (currentMode) {
                "gomoku" -> scope.item(
                    content = ComposeActivityWorldGamesPageClosure1x3(activity, role)
                )
                "tic" -> scope.item { activity.TicTacToeGame(role) }
                else -> scope.item { activity.GhostCardGame(role) }
            }
        }
    }
}
