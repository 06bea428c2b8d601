package com.lorsalix.shiyu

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
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
            if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(-1712126570, p3, -1,
                    "com.lorsalix.shiyu.ComposeActivity.RealityAwarenessPage.<anonymous>.<anonymous> (ComposeActivity.kt:3867)")
            }
            activity.GuideStep("当前", "时间预览", preview, p2, 0x1036)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
    }
}
