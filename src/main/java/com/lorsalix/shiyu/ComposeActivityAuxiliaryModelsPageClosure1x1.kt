package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Security
import androidx.compose.runtime.Composable

/** LazyColumn item: info banner about how auxiliary model keys are stored and used. */
internal class ComposeActivityAuxiliaryModelsPageClosure1x1(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        run {
            activity.InfoBanner(Icons.Outlined.Security, "独立且可选", "辅助模型的 Key 使用 Android Keystore 加密；对应 Key 留空时跟随当前模型供应商。")
        }
    }

}
