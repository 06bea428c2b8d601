package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatContextPageClosure1x2(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SectionTitle("累计用量")
}
