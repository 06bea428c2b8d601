/*
 * Supplies a lazy-list item with a button, subtitled with the chat's title, that opens the rename
 * page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.runtime.Composable

/**
 * Unlike the role button, this records no id, so only renameBackPage and composePage change.
 */
internal fun ComposeActivityChatDetailPageClosure1x43(
    activity: ComposeActivity,
    chat: MainActivity.Chat,
): @Composable LazyItemScope.() -> Unit = {
    activity.SettingButton(icon = Icons.Outlined.Edit, title = "重命名对话", subtitle = chat.title, onClick = {
        activity.renameBackPage = Page.CHAT_DETAIL
        activity.composePage = Page.RENAME_CHAT
    })
}
