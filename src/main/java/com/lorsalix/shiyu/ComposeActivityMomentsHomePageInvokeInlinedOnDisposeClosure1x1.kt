/*
 * On disposal, copies the feed's first visible item index and its scroll offset into the activity,
 * so the position outlives the list's composition.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult

class ComposeActivityMomentsHomePageInvokeInlinedOnDisposeClosure1x1(
    private val activity: ComposeActivity,
    private val feedState: LazyListState
) : DisposableEffectResult {
    override fun dispose() {
        with(activity) { momentFeedScrollIndex = feedState.firstVisibleItemIndex }
        with(activity) { momentFeedScrollOffset = feedState.firstVisibleItemScrollOffset }
    }

}
