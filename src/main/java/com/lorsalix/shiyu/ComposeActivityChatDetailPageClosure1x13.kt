/*
 * Builds a lazy-list item with a settings button that opens the diary page, and whose subtitle
 * depends on how many diaries this card has.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x13(activity: ComposeActivity, card: MainActivity.Card): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SettingButton(Icons.Outlined.MenuBook, "日记", if (activity.db.diaries(card.id).isEmpty()) "写日记、阅读或与角色交换" else "本机已有 ${activity.db.diaries(card.id).size} 篇", {
            activity.composePage = Page.DIARIES
        })
}
