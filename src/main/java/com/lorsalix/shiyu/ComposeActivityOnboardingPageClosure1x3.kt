/*
 * Click handler for the onboarding advance button. On pages 0 and 1 it animates the pager one page
 * forward; from page 2 on it stores the onboarding_done flag and switches the activity to its next
 * entry page.
 */
package com.lorsalix.shiyu

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ComposeActivityOnboardingPageClosure1x3(
    private val state: PagerState,
    private val scope: CoroutineScope,
    private val activity: ComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        // The bound 2 implies three pages, and the last page finishes onboarding instead of
        // scrolling.
        if (state.currentPage < 2) {
            // animateScrollToPage suspends, so it runs in the supplied scope rather than in this
            // plain callback.
            scope.launch {
                state.animateScrollToPage(state.currentPage + 1, animationSpec = tween(durationMillis = 220, easing = FastOutSlowInEasing))
            }
        } else {
            activity.prefs.edit().putBoolean("onboarding_done", true).apply()
            activity.composePage = activity.nextEntryPage()
        }
    }
}
