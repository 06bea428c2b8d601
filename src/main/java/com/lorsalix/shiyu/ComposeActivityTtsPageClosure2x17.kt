/*
 * Renders one section heading, as a lazy-list item, through the activity's SectionTitle, ignoring
 * the item scope.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ComposeActivityTtsPageClosure2x17(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.SectionTitle("朗读行为")
    }
}
