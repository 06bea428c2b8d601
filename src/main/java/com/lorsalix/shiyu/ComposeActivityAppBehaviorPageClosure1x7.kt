/*
 * Shows a setting button that opens this app's page in the system notification settings, or a
 * toast if that screen cannot be started.
 */
package com.lorsalix.shiyu

import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable

internal class ComposeActivityAppBehaviorPageClosure1x7(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SettingButton(
            icon = Icons.Outlined.Settings,
            title = "系统通知设置",
            subtitle = "管理通知权限、声音与锁屏显示",
            onClick = {
                // Opens the system notification settings of this app; shows a toast if that fails
                scope.runCatching {
                    // The action and extra strings are the platform's app-notification-settings
                    // values written out literally; any exception thrown by startActivity, such as
                    // when no activity handles the intent, is caught by runCatching and becomes
                    // the toast instead of a crash.
                    activity.startActivity(
                        Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                    )
                }.onFailure { activity.toast("无法打开通知设置") }
            },
        )
    }
}
