/*
 * Renders the API error page's empty-state item: a check icon, a title saying there is no API
 * error, and a note about what will appear here.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.runtime.Composable

/** API 错误页的空状态提示。 */
internal class ComposeActivityApiErrorPageClosure1x1(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope): Unit {
        activity.EmptyState(Icons.Outlined.CheckCircle, "暂无 API 错误", "请求失败时会在这里保留最近一次友好提示与受限诊断信息")
    }

}
