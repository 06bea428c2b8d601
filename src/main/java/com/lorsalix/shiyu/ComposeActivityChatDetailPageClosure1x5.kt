/*
 * Returns a lazy-list row holding a settings button for the token usage checker; tapping it sets
 * composePage to CHAT_CONTEXT.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DataUsage
import androidx.compose.runtime.Composable

/**
 * When lastContextAt is positive, the subtitle shows its formatted time; zero or negative falls
 * back to the fixed description.
 */
internal fun ComposeActivityChatDetailPageClosure1x5(activity: ComposeActivity, chat: MainActivity.Chat): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        with(activity) { SettingButton(Icons.Outlined.DataUsage, "Token 消耗检查器", if (chat.lastContextAt > 0) "最近统计 ${formatTaskTime(chat.lastContextAt)}" else "查看输入、输出与上下文来源估算", { composePage = Page.CHAT_CONTEXT }) }
}
