package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DataUsage
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContextPageClosure1x5(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.EmptyState(Icons.Outlined.DataUsage, "还没有请求记录", "在这个对话里发送一条消息后再来查看")
}
