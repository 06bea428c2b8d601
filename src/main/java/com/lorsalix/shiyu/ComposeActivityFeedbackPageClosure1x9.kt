/*
 * Emits one lazy-list item that draws the "其他方式" section heading through the activity's
 * SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityFeedbackPageClosure1x9(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.SectionTitle("其他方式")
    }
}
