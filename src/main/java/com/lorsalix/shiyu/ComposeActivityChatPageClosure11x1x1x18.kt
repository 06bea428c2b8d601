package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TravelExplore
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Chat 联网 도구 항목
internal class ComposeActivityChatPageClosure11x1x1x18(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val webSearchNext: MutableState<Boolean>,
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$item`: LazyGridItemScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        var `$dirty` = `$changed`
        if ((`$dirty` and 0x51) == 0x10 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(939905055, `$dirty`, -1, "com.lorsalix.shiyu.ComposeActivity.ChatPage.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:4310)")
            }
            activity.ChatToolAction(
                imageVector = Icons.Outlined.TravelExplore,
                title = "联网",
                onClick = ChatPageToolItem18Action(activity, showTools, webSearchNext),
                composer = `$composer`,
                changed = 0x1030,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
