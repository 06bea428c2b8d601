package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.runtime.Composable

internal class ComposeActivityAppBehaviorPageClosure1x4(
    private val host: ComposeActivity,
    private val notificationsAllowed: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        host.SettingButton(
            Icons.Outlined.Notifications, "通知权限",
            if (notificationsAllowed) "已允许" else "未允许 · 点击授权",
        ) { host.ensureNotificationPermission() }
    }
}
