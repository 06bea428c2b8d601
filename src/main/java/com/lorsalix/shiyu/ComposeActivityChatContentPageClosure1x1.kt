package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContentPageClosure1x1(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        activity.InfoBanner(Icons.Outlined.AutoStories, "只作用于当前对话", "开启覆盖后，本对话使用这里的世界书、正则和预设；关闭则跟随角色卡。修改后点保存才会写入对话。")
}
