/*
 * Renders a lazy-list item as a setting button for Character Card V2 JSON export. Its subtitle
 * aims it at older tavern and card tools. A click passes the launcher, card, pending-format state
 * and JSON_V2 to the activity's RoleExportPage$launch.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Code
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The launcher takes a String input and returns a Uri result that may be null.
 */
internal class ComposeActivityRoleExportPageClosure1x5(
    private val self: ComposeActivity,
    private val createFile: ManagedActivityResultLauncher<String, Uri?>,
    private val card: MainActivity.Card,
    private val pendingFormat: MutableState<CharacterCardExporter.Format?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        self.SettingButton(
            Icons.Outlined.Code,
            "Character Card V2 JSON",
            "兼容较早版本的酒馆与角色卡工具",
            {
                ComposeActivity.`RoleExportPage$launch`(createFile, card, pendingFormat, CharacterCardExporter.Format.JSON_V2)
            }
        )
    }
}
