package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityMcpToolsPageClosure1x15(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("手动添加")
}
