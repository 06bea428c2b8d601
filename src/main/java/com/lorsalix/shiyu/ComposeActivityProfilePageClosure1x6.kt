/*
 * Builds the content group of six menu entries for a single lazy-list item. Each click handler is
 * an inline lambda that switches the activity to one Page value. The music and sticker entries
 * first record Page.MAIN as the page to return to, while the other four only switch the page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Backup
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.QueueMusic
import androidx.compose.material.icons.outlined.Storage
import androidx.compose.material.icons.outlined.Style
import androidx.compose.runtime.Composable

/**
 * An instance is itself a composable item-content function, like the other profile-page group
 * classes. It holds just the activity that its entries call into.
 */
internal class ComposeActivityProfilePageClosure1x6(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Marked composable so that the override can call activity.MenuGroup and match the composable
     * function type.
     */
    @Composable
    override fun invoke(items: LazyItemScope) {
        // For the music and sticker entries, the back page is set before setComposePage, so the
        // return target is already stored when the page changes. Swapping the two calls would let
        // the new page appear before its return target is recorded. This code records no return
        // target for the moments, card-center, data or backup pages.
        activity.MenuGroup(
            title = activity.ui("内容管理", "Content"),
            entries = listOf(
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Collections,
                    title = activity.ui("朋友圈设置", "Moments settings"),
                    subtitle = activity.ui("角色查看、发布、自动动态、评论与点赞授权", "Viewing, posting, comments and permissions"),
                    onClick = { activity.setComposePage(Page.MOMENT_PERMISSIONS) }
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.QueueMusic,
                    title = activity.ui("网易云音乐", "NetEase Cloud Music"),
                    subtitle = activity.ui("登录、歌单、搜索与一起听歌", "Login, playlists, search and listen together"),
                    onClick = {
                        activity.setMusicBackPage(Page.MAIN)
                        activity.setComposePage(Page.MUSIC)
                    }
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Style,
                    title = activity.ui("角色卡中心", "Character cards"),
                    subtitle = activity.ui("导入、导出和格式指引", "Import, export and format guides"),
                    onClick = { activity.setComposePage(Page.CARD_CENTER) }
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.EmojiEmotions,
                    title = activity.ui("表情资源", "Sticker resources"),
                    subtitle = activity.ui("下载、导入、收藏并授权角色使用", "Download, import, favorite and allow character use"),
                    onClick = {
                        activity.setStickerResourcesBackPage(Page.MAIN)
                        activity.setComposePage(Page.STICKER_RESOURCES)
                    }
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Storage,
                    title = activity.ui("本地数据", "Local data"),
                    subtitle = activity.ui("数据库、聊天记录和安全存储", "Database, chats and secure storage"),
                    onClick = { activity.setComposePage(Page.DATA) }
                ),
                ComposeActivity.MenuEntry(
                    icon = Icons.Outlined.Backup,
                    title = activity.ui("备份与恢复", "Backup & restore"),
                    subtitle = activity.ui("完整备份角色、聊天、记忆、图片与设置", "Back up characters, chats, memories, images and settings"),
                    onClick = { activity.setComposePage(Page.BACKUP) }
                )
            )
        )
    }
}
