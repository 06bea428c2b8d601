package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MarkEmailRead
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The last submission's result. */
internal class ComposeActivityFeedbackPageClosure1x6(
    private val activity: ComposeActivity,
    private val result: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.MarkEmailRead, "提交结果", result.value)
    }
}
