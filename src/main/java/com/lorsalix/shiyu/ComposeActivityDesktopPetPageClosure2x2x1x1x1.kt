/*
 * Handles the desktop pet on/off switch. Turning the pet on is refused with a toast when the
 * activity has no cards. It opens the system overlay-permission screen instead when overlay
 * drawing isn't granted, and the pet stays off in both of these cases. Otherwise the card id and
 * enabled flag are saved to prefs, DesktopPetService.sync applies them, and uiRevision is bumped
 * so the page recomposes.
 */
package com.lorsalix.shiyu

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x1(
    private val activity: ComposeActivity,
    private val overlayGranted: Boolean,
    private val column: ColumnScope,
    private val overlayPermission: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val petCardIdDelegate: MutableState<String>,
    private val petEnabledDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled && activity.cards.isEmpty()) {
            activity.toast("请先创建或导入一个角色")
        } else if (enabled && !overlayGranted) {
            // Any exception from launch is caught and turned into a toast, so the switch state is
            // left unchanged.
            runCatching {
                overlayPermission.launch(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${activity.packageName}")
                    )
                )
            }.onFailure {
                activity.toast("无法打开悬浮窗权限设置")
            }
        } else {
            // Fall back to the first card when the stored card no longer exists
            if (enabled && activity.cards.none { it.id == petCardIdDelegate.value }) {
                // cards is non-empty on this path, because turning the pet on with no cards took
                // the first branch.
                petCardIdDelegate.value = activity.cards.first().id
            }
            petEnabledDelegate.value = enabled
            activity.prefs.edit()
                .putString("experimental_desktop_pet_card_id", petCardIdDelegate.value)
                .putBoolean("experimental_desktop_pet_enabled", enabled)
                .apply()
            DesktopPetService.sync(activity)
            ++activity.uiRevision
        }
    }
}
