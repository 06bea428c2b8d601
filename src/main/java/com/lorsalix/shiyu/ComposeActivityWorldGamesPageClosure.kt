package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

internal class ComposeActivityWorldGamesPageClosure(
    private val role: MainActivity.Card?,
    private val modeState: MutableState<String>,
    private val activity: ComposeActivity
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item(
            content = composableLambdaInstance(
                385449171, true, ComposeActivityWorldGamesPageClosure1x1(modeState)
            ) as @Composable LazyItemScope.() -> Unit
        )
        if (role == null) {
            scope.item(
                content = composableLambdaInstance(
                    -1420605842, true, ComposeActivityWorldGamesPageClosure1x2(activity)
                ) as @Composable LazyItemScope.() -> Unit
            )
        } else {
            val currentMode = modeState.value
            // Only the game matching the selected mode is shown
            when (currentMode) {
                "gomoku" -> scope.item(
                    content = composableLambdaInstance(
                        1035821167, true, ComposeActivityWorldGamesPageClosure1x3(activity, role)
                    ) as @Composable LazyItemScope.() -> Unit
                )
                "tic" -> scope.item { activity.TicTacToeGame(role) }
                else -> scope.item { activity.GhostCardGame(role) }
            }
        }
    }
}
