/*
 * Renders one lazy-list item: the "高级内容" section heading, drawn through the activity's
 * SectionTitle helper.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityCreateRolePageClosure3x7(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.SectionTitle("高级内容")
    }
}
