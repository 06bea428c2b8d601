package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

    internal class ComposeActivitySupportPageClosure1x5(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
        override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
            // Nothing changed: reuse the previous composition.
            if ((changed and 0x51) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(1901834747, changed, -1, "com.lorsalix.shiyu.ComposeActivity.SupportPage.<anonymous>.<anonymous> (ComposeActivity.kt:4760)")
                }
                activity.InfoBanner(Icons.Outlined.Info, "自愿支持", "赞助完全自愿，不构成购买、投资或服务承诺。未赞助用户可正常使用全部免费功能。", composer, 0x11B0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }
