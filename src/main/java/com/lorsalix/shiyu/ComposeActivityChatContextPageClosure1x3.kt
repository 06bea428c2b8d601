package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityChatContextPageClosure1x3(private val activity: ComposeActivity, private val chat: MainActivity.Chat) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.ChatTokenSummary(chat.promptTokens, chat.completionTokens)
    }
}
