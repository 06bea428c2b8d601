/*
 * Supplies a lazy-list item that shows the given time preview text as one guide step through the
 * activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * 显示当前时间预览的引导步骤项
 */
internal class ComposeActivityRealityAwarenessPageClosure1x4(
    private val activity: ComposeActivity,
    private val preview: String
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
            // The preview string is fixed at construction, so showing a changed preview needs a
            // new instance.
            activity.GuideStep("当前", "时间预览", preview)
    }
}
