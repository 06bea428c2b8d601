/*
 * Supplies a lazy-list item that draws the chat-management section heading.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x40(
    activity: ComposeActivity,
): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("对话管理")
}
