/*
 * Renders a lazy-list item as a setting button for Character Card V3 PNG export. Its subtitle says
 * the avatar image itself carries embedded V3 data and compatible V2 data. A click hands the
 * launcher, card, pending-format state and PNG_V3 to the activity's RoleExportPage$launch.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityRoleExportPageClosure1x7(
    private val self: ComposeActivity,
    private val createFile: ManagedActivityResultLauncher<String, Uri?>,
    private val card: MainActivity.Card,
    private val pendingFormat: MutableState<CharacterCardExporter.Format?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        self.SettingButton(
            Icons.Outlined.Image,
            "Character Card V3 PNG",
            "头像本身即角色卡，内嵌 V3 与兼容 V2 数据",
            {
                // PNG_V3 is the only argument that differs from the V2 PNG button.
                ComposeActivity.`RoleExportPage$launch`(createFile, card, pendingFormat, CharacterCardExporter.Format.PNG_V3)
            }
        )
    }
}
