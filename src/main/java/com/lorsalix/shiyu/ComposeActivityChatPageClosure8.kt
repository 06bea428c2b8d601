/*
 * Suspend effect that keeps the newest message in view while this chat is sending. It acts only
 * when navigation has settled, following at the bottom is on and there is at least one visible
 * message.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ComposeActivityChatPageClosure8(
    private val thisSending: Boolean,
    private val visibleMessages: List<MainActivity.Msg>,
    private val listState: LazyListState,
    private val navigationSettled: MutableState<Boolean>,
    private val followStreamingAtBottom: MutableState<Boolean>,
    private val userDragging: State<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (ComposeActivity.chatPageNavigationSettled(navigationSettled) && thisSending && ComposeActivity.chatPageFollowStreamingAtBottom(followStreamingAtBottom) && visibleMessages.isNotEmpty()) {
            // After a 35 ms pause, following and the drag state are read again, so a drag started
            // in that window prevents the jump.
            delay(35L)
            if (ComposeActivity.chatPageFollowStreamingAtBottom(followStreamingAtBottom) && !ComposeActivity.chatPageUserDragging(userDragging)) {
                // Passing Int.MAX_VALUE as the offset scrolls as far into the last item as
                // allowed, showing its end rather than its top.
                listState.scrollToItem(visibleMessages.lastIndex, Int.MAX_VALUE)
            }
        }
    }
}
