/*
 * Renders a lazy-list item showing an info banner with an inventory icon. The banner says that
 * export keeps the avatar, lorebook, regex, presets and other role settings.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.runtime.Composable

internal class ComposeActivityRoleExportPageClosure1x2(
    private val self: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        self.InfoBanner(
            Icons.Outlined.Inventory2,
            "完整保留角色资料",
            "导出会包含头像、世界书、正则、预设、前端、备用问候、作者信息与时遇拍一拍设定。"
        )
    }
}
