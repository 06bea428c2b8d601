package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VolunteerActivism
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityTermsPageClosure1x1(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed: reuse the previous composition.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(754494461, changed, -1, "com.lorsalix.shiyu.ComposeActivity.TermsPage.<anonymous>.<anonymous> (ComposeActivity.kt:1433)")
            }
            activity.InfoBanner(Icons.Outlined.VolunteerActivism, "时遇是免费 App", "时遇不收取软件下载或基础功能费用，也不会承诺任何第三方 API 永久免费或持续可用。", composer, 0x11B0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
