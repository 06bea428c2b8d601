/*
 * Builds a lazy-list item with a settings button that opens the proactive-message page, and whose
 * subtitle sums up the current schedule.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x15(activity: ComposeActivity, chat: MainActivity.Chat): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SettingButton(Icons.Outlined.NotificationsActive, "主动消息", if (chat.proactiveEnabled) "${chat.proactiveMinMinutes}-${chat.proactiveMaxMinutes} 分钟 · 每次 ${chat.proactiveBurstCount} 条" else "未开启 · 设置频率、连发与免打扰", {
            activity.composePage = Page.PROACTIVE
        })
}
