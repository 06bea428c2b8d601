/*
 * Suspend block that jumps the history list to its last item so the newest message is visible.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityTogetherListenPageClosure4(
    private val shownHistory: List<MainActivity.Msg>,
    private val historyListState: LazyListState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Empty history is skipped because index size - 1 would be -1.
        if (shownHistory.isNotEmpty()) historyListState.scrollToItem(shownHistory.size - 1)
    }
}
