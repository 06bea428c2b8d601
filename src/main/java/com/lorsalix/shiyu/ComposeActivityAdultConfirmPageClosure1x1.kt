/*
 * Lazy-list item that shows a warning banner about the risks of use by minors through
 * activity.InfoBanner. It ignores its LazyItemScope argument.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.runtime.Composable

internal class ComposeActivityAdultConfirmPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.WarningAmber, "未成年人使用风险", "角色扮演模型的输出不可预测，可能涉及情感依赖、成人话题、错误信息或不适宜内容。未成年人请勿使用本应用，也不要通过虚假确认绕过限制。")
    }
}
