/*
 * Lazy list item for the support page that shows an info banner thanking users, saying the app is
 * free and that sponsoring does not affect the use of any feature.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.runtime.Composable

internal class ComposeActivitySupportPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.InfoBanner(
            icon = Icons.Outlined.FavoriteBorder,
            title = "感谢支持时遇",
            text = "时遇是一款免费 App。赞助将用于维护、测试设备与后续功能开发，不影响任何功能使用。"
        )
    }
}
