/*
 * Draws the share-chat cell of the chat tool grid: a forward-to-inbox icon and the 分享聊天 title,
 * rendered through the activity's ChatToolAction. Its click handler is remembered across
 * recompositions; clicking closes the tool panel and opens share chat through the two Compose
 * states passed in.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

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
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
            val forwardToInbox: ImageVector = Icons.Outlined.ForwardToInbox
            // 클릭 핸들러는 한 번만 만들어 기억
            val remembered = remember { ChatPageToolItem16ShareChatAction(showTools, showShareChat) }
            @Suppress("UNCHECKED_CAST")
            val onShareChat = remembered as Function0<Unit>
            activity.ChatToolAction(
                imageVector = forwardToInbox,
                title = "分享聊天",
                onClick = onShareChat,
            )
    }
}
