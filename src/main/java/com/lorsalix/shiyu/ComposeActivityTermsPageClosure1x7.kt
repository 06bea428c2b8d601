package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityTermsPageClosure1x7(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed: reuse the previous composition.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(809922113, changed, -1, "com.lorsalix.shiyu.ComposeActivity.TermsPage.<anonymous>.<anonymous> (ComposeActivity.kt:1439)")
            }
            activity.GuideStep("6", "合规使用", "不得利用时遇生成、传播违法内容，不得侵害他人隐私、版权、人格权或用于欺诈、骚扰及其他伤害行为。", composer, 0x11B6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
