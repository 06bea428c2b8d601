/*
 * Builds a lazy-list row whose button opens the per-chat background page by setting
 * activity.composePage to Page.CHAT_BACKGROUND.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

internal fun ComposeActivityChatDetailPageClosure1x27(
    activity: ComposeActivity,
    chat: MainActivity.Chat
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        val activity2 = activity
        val resourceVector: ImageVector = Icons.Outlined.Wallpaper
        val text = when {
            // A non-blank image or a non-blank color is enough to count as an override, and only
            // both blank means the chat follows the global background.
            chat.backgroundImage.isNotBlank() || chat.backgroundColor.isNotBlank() -> "已覆盖全局背景"
            else -> "跟随全局聊天背景"
        }
        activity2.SettingButton(resourceVector, "当前对话背景", text,) { activity.composePage = Page.CHAT_BACKGROUND }
}
