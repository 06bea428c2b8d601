package com.lorsalix.shiyu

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
) : (LazyGridItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, composer: Composer, execution: Int) {
        if (execution and 81 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1274966678, execution, -1, "com.lorsalix.shiyu.ComposeActivity.ChatPage.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:4302)")
            }
            activity.ChatToolAction(Icons.Outlined.SportsEsports, "游戏", ChatPageWorldGameAction(activity, card, showTools), composer, 4144)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
