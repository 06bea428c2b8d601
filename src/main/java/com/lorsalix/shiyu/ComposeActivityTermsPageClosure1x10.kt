package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityTermsPageClosure1x10(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed: reuse the previous composition.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1572654622, changed, -1, "com.lorsalix.shiyu.ComposeActivity.TermsPage.<anonymous>.<anonymous> (ComposeActivity.kt:1442)")
            }
            activity.GuideStep("9", "协议变更", "功能、兼容性和条款可能随版本更新调整。涉及年龄或重要风险的条款更新后，应用会再次要求明确确认。", composer, 0x11B6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
