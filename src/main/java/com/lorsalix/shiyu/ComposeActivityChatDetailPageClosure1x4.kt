/*
 * Supplies a lazy-list item that shows the chat's prompt and completion token counts through the
 * activity's ChatTokenSummary.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x4(
    activity: ComposeActivity,
    chat: MainActivity.Chat,
): @Composable LazyItemScope.() -> Unit = {
    activity.ChatTokenSummary(chat.promptTokens, chat.completionTokens)
}
