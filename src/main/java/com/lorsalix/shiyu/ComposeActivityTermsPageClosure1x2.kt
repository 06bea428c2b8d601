package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityTermsPageClosure1x2(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed: reuse the previous composition.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(970357030, changed, -1, "com.lorsalix.shiyu.ComposeActivity.TermsPage.<anonymous>.<anonymous> (ComposeActivity.kt:1434)")
            }
            activity.GuideStep("1", "成年用户限制", "时遇仅供已满 18 周岁的成年人使用。未成年人不得注册式确认、绕过年龄提示或使用本应用；监护人发现未成年人使用时应立即停止并清除相关数据。", composer, 0x11B6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
