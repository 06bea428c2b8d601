/*
 * Lazy list item that renders the activity's SectionTitle with the chat-history heading; the
 * LazyItemScope argument goes unused.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityWeixinLinkPageClosure5x7(
    private val activity: ComposeActivity,
) : (@Composable (LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.SectionTitle("聊天记录")
    }
}
