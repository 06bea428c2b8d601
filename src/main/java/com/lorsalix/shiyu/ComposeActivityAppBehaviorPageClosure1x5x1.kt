package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The notification keep-alive switch: a foreground notification that keeps background replies arriving. */
internal class ComposeActivityAppBehaviorPageClosure1x5x1(
    private val keepAliveDelegate: MutableState<Boolean>,
    private val activity: ComposeActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(Modifier.padding(horizontal = 10.dp, vertical = 4.dp)) {
            activity.ChatSettingSwitch("通知保活", "常驻一条低优先级通知，减少后台回复和主动消息被系统延迟", keepAliveDelegate.value) { enabled ->
                if (enabled) activity.ensureNotificationPermission()
                keepAliveDelegate.value = enabled
                activity.prefs.edit().putBoolean("notification_keep_alive", enabled).apply()
                NotificationKeepAliveService.sync(activity)
            }
        }
    }
}
