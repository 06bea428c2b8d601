package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityExperimentalPageClosure1x8(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("聊天界面")
}
