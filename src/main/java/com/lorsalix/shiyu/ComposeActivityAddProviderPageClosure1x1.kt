/*
 * Shows one informational banner as a list item, with a link icon, a title and a note that a
 * provider's name, address, key and model are saved together.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddLink
import androidx.compose.runtime.Composable

class ComposeActivityAddProviderPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.AddLink,
            "完整供应商配置",
            "在一个页面中保存名称、API 地址、Key 和模型。保存后可在供应商列表自由切换。"
        )
    }
}
