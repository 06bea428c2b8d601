/*
 * Renders a fixed information banner explaining that notification keep-alive does not bypass
 * system permissions and cannot guarantee the process is never cleared.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Security
import androidx.compose.runtime.Composable

internal class ComposeActivityAppBehaviorPageClosure1x8(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            icon = Icons.Outlined.Security,
            title = "系统调度说明",
            text = "通知保活不会绕过系统权限，也不能保证进程永不被清理。配合电池优化白名单、自启动和后台运行权限可减少延迟。",
        )
    }
}
