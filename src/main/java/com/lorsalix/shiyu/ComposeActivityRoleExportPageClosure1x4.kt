/*
 * Renders a lazy-list item as a setting button for Character Card V3 JSON export. Its click lambda
 * passes four values to the activity's static RoleExportPage$launch: the file-creation launcher,
 * the card, the pending-format state and JSON_V3.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DataObject
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityRoleExportPageClosure1x4(
    private val self: ComposeActivity,
    private val createFile: ManagedActivityResultLauncher<String, Uri?>,
    private val card: MainActivity.Card,
    private val pendingFormat: MutableState<CharacterCardExporter.Format?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        self.SettingButton(
            Icons.Outlined.DataObject,
            "Character Card V3 JSON",
            "字段更完整，适合新版 SillyTavern、Tavo 与兼容工具",
            {
                // The four export buttons differ here only in the format constant. Changing this
                // value changes what the V3 JSON button asks for.
                ComposeActivity.`RoleExportPage$launch`(createFile, card, pendingFormat, CharacterCardExporter.Format.JSON_V3)
            }
        )
    }
}
