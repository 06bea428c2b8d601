package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityChatAppearancePageClosure1x20(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("尺寸")
    }
}
