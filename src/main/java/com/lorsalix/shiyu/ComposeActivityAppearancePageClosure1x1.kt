/*
 * Renders a static appearance banner: coral expresses emotion, teal marks actions, and dark or
 * light mode is synced to the system status bar.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ColorLens
import androidx.compose.runtime.Composable

internal class ComposeActivityAppearancePageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            icon = Icons.Outlined.ColorLens,
            title = "时遇风格",
            text = "珊瑚色表达情感，青绿色强调操作；深浅模式会同步系统状态栏。",
        )
    }
}
