package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** LazyColumn item: section title for the display performance settings. */
internal class ComposeActivityAppearancePageClosure1x8(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        run { activity.SectionTitle("显示性能") }
    }

}
