package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityProfilePageClosure1x2(
    private val activity: ComposeActivity,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Nothing changed and the composer may skip this group
        if (changed and 0x51 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) { traceEventStart(-1797780195, changed, -1, "com.lorsalix.shiyu.ComposeActivity.ProfilePage.<anonymous>.<anonymous> (ComposeActivity.kt:1732)") }
            activity.ProfileCard(ComposeActivityProfilePageClosure1x2x1(activity), composer, 64)
            if (isTraceInProgress()) { traceEventEnd() }
        }
    }

}
