package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x13(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(715694424, changed, -1, "com.lorsalix.shiyu.ComposeActivity.ExperimentalPage.<anonymous>.<anonymous> (ComposeActivity.kt:3243)")
            }
            activity.SectionTitle("外部连接", composer, 70)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
