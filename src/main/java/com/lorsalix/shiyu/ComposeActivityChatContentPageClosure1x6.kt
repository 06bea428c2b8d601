package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContentPageClosure1x6(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        activity.EmptyState(Icons.Outlined.MenuBook, "世界书还没有条目", "导入世界书文件，或添加一个条目")
}
