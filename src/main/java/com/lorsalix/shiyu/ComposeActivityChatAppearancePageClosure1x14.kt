/*
 * Emits the heading of the bubble colour section through the activity's SectionTitle composable.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityChatAppearancePageClosure1x14(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.SectionTitle("气泡颜色")
    }
}
