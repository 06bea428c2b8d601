package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityExperimentalPageClosure1x5(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("最近的闪退记录")
}
