package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.runtime.Composable

internal class ComposeActivityChatContentPageClosure1x6(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(item: LazyItemScope) {
        activity.EmptyState(Icons.Outlined.MenuBook, "世界书还没有条目", "导入世界书文件，或添加一个条目")
    }
}
