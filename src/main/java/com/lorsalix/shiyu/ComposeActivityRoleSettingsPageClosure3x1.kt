/*
 * Lazy-list item that shows an InfoBanner with an edit-note icon, announcing that an unsaved draft
 * was restored.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.runtime.Composable

internal class ComposeActivityRoleSettingsPageClosure3x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The second text says edits are saved automatically on this device and only tapping save
        // writes them into the role card.
        activity.InfoBanner(
            Icons.Outlined.EditNote,
            "已恢复未保存草稿",
            "修改会自动保存在本机；点击保存后才会正式写入角色卡。",
        )
    }
}
