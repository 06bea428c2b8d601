package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContextPageClosure1x4(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SectionTitle("最近一次请求")
}
