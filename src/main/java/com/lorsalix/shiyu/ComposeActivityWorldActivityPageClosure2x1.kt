/*
 * Shows the world role selector as a single lazy list item and passes each id set it reports to
 * saveWorldRoleIds.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldActivityPageClosure2x1(
    private val activity: ComposeActivity,
    private val selectedIds: Set<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = with(scope) {
        activity.WorldRoleSelector(selectedIds, { activity.saveWorldRoleIds(it) })
    }
}
