package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.runtime.Composable

// Shown when no message matches the query.
internal fun ComposeActivityChatSearchPageClosure1x3(
    activity: ComposeActivity,
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.EmptyState(
            Icons.Outlined.SearchOff,
            "没有匹配消息",
            "换一个关键词试试",
        )
}
