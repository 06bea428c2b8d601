/*
 * Suspend effect that performs a requested smooth scroll to the newest visible message, then turns
 * following streamed output at the bottom back on.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ComposeActivityChatPageClosure5(
    private val visibleMessages: List<MainActivity.Msg>,
    private val listState: LazyListState,
    private val smoothScrollRequest: MutableIntState,
    private val navigationSettled: MutableState<Boolean>,
    private val followStreamingAtBottom: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs only when the request counter is above zero and navigation has settled; otherwise
        // nothing changes.
        if (ComposeActivity.chatPageSmoothScrollRequest(smoothScrollRequest) > 0 && ComposeActivity.chatPageNavigationSettled(navigationSettled)) {
            delay(260L)
            // With an empty list lastIndex would be -1, so the scroll is skipped, but following is
            // still turned on below.
            if (visibleMessages.isNotEmpty()) {
                listState.animateScrollToItem(visibleMessages.lastIndex)
            }
            ComposeActivity.chatPageSetFollowStreamingAtBottom(followStreamingAtBottom, true)
        }
    }
}
