/*
 * Draws one lazy-list info banner with a speed icon. It notes that the nearest system display mode
 * is picked, but the screen, the system and power saving set the final rate.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.runtime.Composable

internal class ComposeActivityFrameRatePageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Speed,
            "优先匹配设备显示模式",
            "时遇会选择最接近目标帧率的系统显示模式；最终刷新率仍由屏幕、系统和省电策略决定。",
        )
    }
}
