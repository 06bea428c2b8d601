package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.runtime.Composable

// No crash was recorded.
internal fun ComposeActivityExperimentalPageClosure1x4(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(Icons.Outlined.VerifiedUser, "暂无闪退记录", "")
}
