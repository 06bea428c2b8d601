/*
 * Renders one lazy-list item: a banner titled 设备与授权 (device and licensing) warning that model
 * downloads can use much data and storage, and asking users to check licenses.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

internal class ComposeActivityLocalModelsPageClosure2x19(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Info, "设备与授权", "大模型下载可能消耗较多流量和存储空间。模型由对应开源仓库提供，使用前请确认其许可证与你的用途相符。")
    }
}
