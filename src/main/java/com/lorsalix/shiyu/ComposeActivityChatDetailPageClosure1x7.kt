package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityChatDetailPageClosure1x7(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        with(activity) { SectionTitle("对话行为") }
    }
}
