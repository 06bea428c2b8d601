package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.*

/** Every settings destination the search page can find, with the words it is found by. */
internal object ComposeActivitySettingsSearchPageEntriesClosure2 : (ComposeActivity) -> List<Pair<ComposeActivity.MenuEntry, String>> {
    override fun invoke(activity: ComposeActivity): List<Pair<ComposeActivity.MenuEntry, String>> {
        fun entry(icon: androidx.compose.ui.graphics.vector.ImageVector, zh: String, en: String, subZh: String, subEn: String, page: Page, words: String) =
            ComposeActivity.MenuEntry(icon, activity.ui(zh, en), activity.ui(subZh, subEn)) { activity.setComposePage(page) } to
                listOf(zh, en, subZh, subEn, words).joinToString(" ")
        return listOf(
            entry(Icons.Outlined.Cloud, "API 与模型", "API & models", "服务商、模型、连接测试", "Providers, models, connection", Page.API, "key 密钥 endpoint 接口 provider"),
            entry(Icons.Outlined.Palette, "外观", "Appearance", "深浅模式、主题风格、聊天气泡", "Theme, style, chat bubbles", Page.APPEARANCE, "theme dark light 深色 浅色 夜间 主题 字体 字号"),
            entry(Icons.Outlined.ChatBubbleOutline, "聊天页面样式", "Chat page style", "背景、气泡颜色、宽度与高度", "Background, bubble colours, sizes", Page.CHAT_APPEARANCE, "background bubble color 背景 颜色 气泡 透明度 头像"),
            entry(Icons.Outlined.Speed, "屏幕刷新率", "Refresh rate", "60Hz / 90Hz / 120Hz", "60 / 90 / 120 Hz", Page.FRAME_RATE, "fps 帧率 高刷"),
            entry(Icons.Outlined.Translate, "语言", "Language", "界面语言", "Interface language", Page.LANGUAGE, "中文 english 英文"),
            entry(Icons.Outlined.NotificationsActive, "应用行为", "App behaviour", "通知、后台保活、电池优化", "Notifications, keep-alive, battery", Page.APP_BEHAVIOR, "notification battery 通知 后台 保活 电池"),
            entry(Icons.Outlined.EmojiEmotions, "表情包资源", "Stickers", "导入与下载表情包", "Import and download stickers", Page.STICKER_RESOURCES, "sticker emoji 表情"),
            entry(Icons.Outlined.Storage, "数据", "Data", "本地数据统计", "Local data", Page.DATA, "storage 存储 token"),
            entry(Icons.Outlined.Backup, "备份与恢复", "Backup & restore", "导出与恢复全部数据", "Export and restore everything", Page.BACKUP, "backup restore 导出 导入 迁移 密码"),
            entry(Icons.Outlined.School, "新手指南", "Guide", "一步步了解时遇", "Step-by-step tour", Page.GUIDE, "guide help 帮助 教程"),
            entry(Icons.Outlined.Info, "关于时遇", "About", "版本、检查更新", "Version, updates", Page.ABOUT, "about version update 版本 更新"),
            entry(Icons.Outlined.History, "更新历史", "Update history", "各版本的新增与修复", "What changed in each version", Page.UPDATE_HISTORY, "changelog release 版本记录"),
            entry(Icons.Outlined.Feedback, "问题反馈", "Feedback", "提交问题或建议", "Report a problem or idea", Page.FEEDBACK, "feedback bug 建议 问题"),
            entry(Icons.Outlined.FavoriteBorder, "支持时遇", "Support", "赞助与交流群", "Sponsor and community", Page.SUPPORT, "sponsor donate 赞助"),
            entry(Icons.Outlined.Gavel, "用户协议", "Terms", "使用条款与隐私", "Terms and privacy", Page.TERMS, "terms privacy 隐私 条款"),
        )
    }
}
