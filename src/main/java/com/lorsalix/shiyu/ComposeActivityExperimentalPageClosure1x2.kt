package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x2(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-491204143, changed, -1, "com.lorsalix.shiyu.ComposeActivity.ExperimentalPage.<anonymous>.<anonymous> (ComposeActivity.kt:3217)")
            }
            activity.SectionTitle("稳定性保护", composer, 70)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
