/*
 * Renders a fixed section title as a lazy-list item by calling the activity's SectionTitle with a
 * constant label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityRoleProfilePageClosure1x7(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.SectionTitle("\u5174\u8da3\u661f\u7403")
    }
}
