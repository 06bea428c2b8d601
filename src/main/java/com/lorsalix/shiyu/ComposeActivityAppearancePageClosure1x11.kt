/*
 * Emits the chat bubble section heading through the activity's SectionTitle; the lazy item scope
 * is unused.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityAppearancePageClosure1x11(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("聊天气泡")
    }
}
