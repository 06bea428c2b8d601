package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Backup
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.HealthAndSafety
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Where the data page leads: backup, stickers, data rescue. */
internal class ComposeActivityDataPageClosure1x5(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            activity.SectionTitle("管理")
            activity.SettingButton(Icons.Outlined.Backup, "备份与恢复", "把全部数据导出为文件，或从备份恢复") { activity.setComposePage(Page.BACKUP) }
            activity.SettingButton(Icons.Outlined.EmojiEmotions, "表情包资源", "导入、下载和管理表情") {
                activity.setStickerResourcesBackPage(Page.DATA)
                activity.setComposePage(Page.STICKER_RESOURCES)
            }
            activity.SettingButton(Icons.Outlined.HealthAndSafety, "数据抢救", "导出原始数据、修复或从备份恢复") { activity.setComposePage(Page.DATA_RESCUE) }
        }
    }
}
