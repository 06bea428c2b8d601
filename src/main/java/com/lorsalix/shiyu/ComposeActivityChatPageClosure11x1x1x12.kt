package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Brush
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityChatPageClosure11x1x1x12(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val showImageGen: MutableState<Boolean>,
) : (LazyGridItemScope, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridItemScope, composer: Composer, execution: Int) {
        if (execution and 81 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(9942757, execution, -1, "com.lorsalix.shiyu.ComposeActivity.ChatPage.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:4304)")
            }
            // The click action is remembered so it is created only once per composition slot
            composer.startReplaceableGroup(-61112907)
            var action = composer.rememberedValue()
            if (action == Composer.Empty) {
                action = ChatPageImageGenAction(showTools, showImageGen)
                composer.updateRememberedValue(action)
            }
            composer.endReplaceableGroup()
            activity.ChatToolAction(Icons.Outlined.Brush, "生图", action as () -> Unit, composer, 4528)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
