package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** 群组设置页：成员标题。 */
internal class ComposeActivityGroupSetupPageClosure1x3(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.SectionTitle("选择成员")
    }
}
