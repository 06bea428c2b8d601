/*
 * A suspend action that jumps the pager, without animation, to the activity's requestedMainTab.
 * The tab is read when the coroutine runs, not when the action is built.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityShiYuAppClosure2x1(
    private val pagerState: PagerState,
    private val activity: ComposeActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.scrollToPage(activity.requestedMainTab)
    }
}
