package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivitySupportPageClosure1x4(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed: reuse the previous composition.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    954667804,
                    changed,
                    -1,
                    "com.lorsalix.shiyu.ComposeActivity.SupportPage.<anonymous>.<anonymous> (ComposeActivity.kt:4759)"
                )
            }
            activity.SettingButton(
                icon = Icons.Outlined.Groups, title = "时遇交流群", subtitle = "123456789 · 点击复制",
                action = ComposeActivitySupportPageClosure1x4x1(activity),
                composer = composer,
                changed = 33200
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
