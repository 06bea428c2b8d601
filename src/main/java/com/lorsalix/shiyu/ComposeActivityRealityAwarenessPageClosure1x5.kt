package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * 墨迹天气 API 分组标题项
 */
internal class ComposeActivityRealityAwarenessPageClosure1x5(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
            if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(-1010191977, p3, -1,
                    "com.lorsalix.shiyu.ComposeActivity.RealityAwarenessPage.<anonymous>.<anonymous> (ComposeActivity.kt:3868)")
            }
            activity.SectionTitle("墨迹天气 API", p2, 70)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
    }
}
