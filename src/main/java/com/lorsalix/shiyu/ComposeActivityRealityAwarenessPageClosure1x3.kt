package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp

/**
 * 引导页中的圆角卡片项，卡片内容由 ComposeActivityRealityAwarenessPageClosure1x3x1 绘制
 */
internal class ComposeActivityRealityAwarenessPageClosure1x3(
    private val includeTimezoneState: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val enabledState: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
            if ((p3 and 0x51) == 16 && p2.skipping) {
                p2.skipToGroupEnd()
                return
            }
            if (isTraceInProgress()) {
                traceEventStart(1880906133, p3, -1,
                    "com.lorsalix.shiyu.ComposeActivity.RealityAwarenessPage.<anonymous>.<anonymous> (ComposeActivity.kt:3866)")
            }
            Surface(
                shape = RoundedCornerShape(15.dp),
                color = MaterialTheme.colorScheme.surface,
                content = ComposeActivityRealityAwarenessPageClosure1x3x1(includeTimezoneState, activity, enabledState)
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
    }
}
