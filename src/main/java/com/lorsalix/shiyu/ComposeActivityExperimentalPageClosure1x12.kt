package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TipsAndUpdates
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x12(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(543280343, changed, -1, "com.lorsalix.shiyu.ComposeActivity.ExperimentalPage.<anonymous>.<anonymous> (ComposeActivity.kt:3242)")
            }
            activity.InfoBanner(Icons.Outlined.TipsAndUpdates, "显示说明", "玻璃效果使用纯色半透明面板和细描边；较低不透明度可能降低文字可读性。", composer, 4528)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
