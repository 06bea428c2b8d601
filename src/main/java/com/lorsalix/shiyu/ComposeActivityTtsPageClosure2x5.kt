/*
 * Emits one lazy-list item that holds only a section heading, drawn by the activity's SectionTitle
 * with a fixed label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTtsPageClosure2x5(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.SectionTitle("本地语音引擎")
    }
}
