/*
 * Renders one lazy-list item: an info banner with an outlined tips icon, a fixed title and a fixed
 * note that lower glass opacity can hurt text readability, drawn through the activity's
 * InfoBanner.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TipsAndUpdates
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x12(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
            activity.InfoBanner(Icons.Outlined.TipsAndUpdates, "显示说明", "玻璃效果使用纯色半透明面板和细描边；较低不透明度可能降低文字可读性。")
    }
}
