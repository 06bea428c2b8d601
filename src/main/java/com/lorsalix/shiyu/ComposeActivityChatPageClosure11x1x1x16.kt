package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ForwardToInbox
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.vector.ImageVector

// Chat 分享聊天 도구 항목
internal class ComposeActivityChatPageClosure11x1x1x16(
    private val activity: ComposeActivity,
    private val showTools: MutableState<Boolean>,
    private val showShareChat: MutableState<Boolean>,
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
                traceEventStart(-801738143, `$dirty`, -1, "com.lorsalix.shiyu.ComposeActivity.ChatPage.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:4308)")
            }
            val forwardToInbox: ImageVector = Icons.Outlined.ForwardToInbox
            // 클릭 핸들러는 한 번만 만들어 기억
            `$composer`.startReplaceableGroup(-61098954)
            var remembered = `$composer`.rememberedValue()
            if (remembered == Composer.Empty) {
                remembered = ChatPageToolItem16ShareChatAction(showTools, showShareChat)
                `$composer`.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onShareChat = remembered as Function0<Unit>
            `$composer`.endReplaceableGroup()
            activity.ChatToolAction(
                imageVector = forwardToInbox,
                title = "分享聊天",
                onClick = onShareChat,
                composer = `$composer`,
                changed = 0x11B0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
