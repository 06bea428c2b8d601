package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

internal fun ComposeActivityGenerationTasksPageClosure2x3(
    activity: ComposeActivity,
    tab: MutableIntState
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        if (tab.intValue == 0) activity.EmptyState(Icons.Outlined.TaskAlt, "没有进行中的任务", "回复、图片等生成开始后会显示在这里")
        else activity.EmptyState(Icons.Outlined.TaskAlt, "没有历史任务", "完成、失败或停止的任务会保留在这里")
}
