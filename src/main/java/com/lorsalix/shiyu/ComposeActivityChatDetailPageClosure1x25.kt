/*
 * Builds a lazy-list row with one settings button about world book, regex and preset content. Its
 * subtitle says where that content comes from, and ComposeActivityChatDetailPageClosure1x25x1
 * supplies its click handler.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x25(
    activity: ComposeActivity,
    chat: MainActivity.Chat,
    card: MainActivity.Card
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SettingButton(
            Icons.Outlined.AutoStories,
            "世界书、正则与预设",
            when {
                // This branch is checked first, so any one chat override flag gives the custom
                // label even when the card has built-in content.
                chat.worldBookOverride || chat.regexRulesOverride || chat.presetOverride -> "当前对话使用自定义覆盖"
                card.worldBook.isNotBlank() || card.regexRules.isNotBlank() || card.preset.isNotBlank() -> "正在使用角色卡内置内容"
                else -> "角色卡没有内置内容"
            },
            ComposeActivityChatDetailPageClosure1x25x1(activity)
        )
}
