/*
 * Shows an info banner with a speed icon that explains mirror rules: a mirror root address
 * replaces the Hugging Face domain, or {url} stands for the full original address.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.runtime.Composable

internal class ComposeActivityLocalModelsPageClosure2x15(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Speed,
            "镜像规则",
            "填写镜像根地址会替换 Hugging Face 域名，例如 https://hf-mirror.com；也可以使用 {url} 作为完整原始地址占位符。",
        )
    }
}
