/*
 * Renders a lazy-list item as a setting button for Character Card V2 PNG export. Its subtitle
 * targets tools that read only the traditional chara metadata. A click passes the launcher, card,
 * pending-format state and PNG_V2 to the activity's RoleExportPage$launch.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Photo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityRoleExportPageClosure1x8(
    private val self: ComposeActivity,
    private val createFile: ManagedActivityResultLauncher<String, Uri?>,
    private val card: MainActivity.Card,
    private val pendingFormat: MutableState<CharacterCardExporter.Format?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        self.SettingButton(
            Icons.Outlined.Photo,
            "Character Card V2 PNG",
            "适合只识别传统 chara 元数据的工具",
            {
                // The same card and pending-format state go through as for the other formats. Only
                // PNG_V2 selects this variant.
                ComposeActivity.`RoleExportPage$launch`(createFile, card, pendingFormat, CharacterCardExporter.Format.PNG_V2)
            }
        )
    }
}
