package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.runtime.Composable

internal class ComposeActivityFeedbackPageClosure1x10(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.SettingButton(Icons.Outlined.Language, "网页反馈", "在浏览器中打开反馈页面", ComposeActivityFeedbackPageClosure1x10x1(activity))
    }
}
