package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContextPageClosure1x3(activity: ComposeActivity, chat: MainActivity.Chat): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.ChatTokenSummary(chat.promptTokens, chat.completionTokens)
}
