/*
 * Builds a lazy-list item with a settings button that opens the yandere-mode page, and whose
 * subtitle depends on chat.yandereEnabled.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x16(activity: ComposeActivity, chat: MainActivity.Chat): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SettingButton(Icons.Outlined.Favorite, "病娇模式", if (chat.yandereEnabled) "App 退到后台后每分钟主动联系" else "未开启 · 独立配置后台持续联系", {
            // Tapping only switches the page and does not change chat.yandereEnabled.
            activity.composePage = Page.YANDERE
        })
}
