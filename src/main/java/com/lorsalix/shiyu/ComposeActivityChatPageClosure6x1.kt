/*
 * Suspend effect that decides whether the chat keeps following streamed output at the bottom,
 * based on the user's drag state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ComposeActivityChatPageClosure6x1(
    private val listState: LazyListState,
    private val userDragging: State<Boolean>,
    private val followStreamingAtBottom: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (ComposeActivity.chatPageUserDragging(userDragging)) {
            // Any active drag turns following off at once.
            ComposeActivity.chatPageSetFollowStreamingAtBottom(followStreamingAtBottom, false)
        } else {
            // When not dragging, waits 90 ms, then turns following on only if the list cannot
            // scroll further forward, meaning it rests at the end; otherwise the flag is left
            // unchanged.
            delay(90L)
            if (!listState.canScrollForward) {
                ComposeActivity.chatPageSetFollowStreamingAtBottom(followStreamingAtBottom, true)
            }
        }
    }
}
