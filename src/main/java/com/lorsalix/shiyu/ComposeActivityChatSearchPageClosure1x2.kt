package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.runtime.Composable

// Hint shown while the search query is still empty.
internal fun ComposeActivityChatSearchPageClosure1x2(
    activity: ComposeActivity,
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.EmptyState(
            Icons.Outlined.Search,
            "搜索当前对话",
            "输入角色名、事件或任意消息片段",
        )
}
