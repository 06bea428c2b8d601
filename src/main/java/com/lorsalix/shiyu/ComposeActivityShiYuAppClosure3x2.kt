/*
 * A suspend action that scrolls the pager back to page 0 with a visible animation rather than an
 * instant jump.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityShiYuAppClosure3x2(
    private val pagerState: PagerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scroll takes 240 ms and eases fast then slow, and the call suspends until it ends or
        // is cancelled.
        pagerState.animateScrollToPage(
            page = 0,
            animationSpec = tween(
                durationMillis = 240,
                easing = FastOutSlowInEasing
            )
        )
    }
}
