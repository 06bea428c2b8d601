package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// GitHub link input is capped at 500 characters.
internal fun ComposeActivityMcpToolsPageClosure1x5(activity: ComposeActivity, githubUrl: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    activity.StyledField(githubUrl.value, { githubUrl.value = it.take(500) }, "GitHub 项目链接")
}
