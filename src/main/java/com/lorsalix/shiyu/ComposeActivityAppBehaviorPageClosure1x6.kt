/*
 * Shows the battery-optimization whitelist entry as a setting button, and each tap calls the
 * activity's whitelist request.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BatterySaver
import androidx.compose.runtime.Composable

internal class ComposeActivityAppBehaviorPageClosure1x6(
    private val activity: ComposeActivity,
    private val batteryAllowed: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SettingButton(
            icon = Icons.Outlined.BatterySaver,
            title = "电池优化白名单",
            subtitle = if (batteryAllowed) "已允许后台运行" else "未加入 · 点击前往系统授权",
            onClick = { activity.requestBatteryWhitelist() },
        )
    }
}
