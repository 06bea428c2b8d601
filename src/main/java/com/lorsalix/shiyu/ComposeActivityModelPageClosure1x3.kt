/*
 * Renders one lazy-list item that shows only a section title, drawn by the activity's
 * SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityModelPageClosure1x3(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.SectionTitle("可用模型")
    }
}
