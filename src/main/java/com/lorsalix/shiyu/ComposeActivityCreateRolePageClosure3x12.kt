/*
 * Emits a single section heading item in the role-creation list by delegating to the activity's
 * SectionTitle with a fixed label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityCreateRolePageClosure3x12(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.SectionTitle("\u62cd\u4e00\u62cd")
    }
}
