/*
 * A suspend action that snaps the pager straight to page 0, with no animation.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityShiYuAppClosure3x1(
    private val pagerState: PagerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.scrollToPage(0)
    }
}
