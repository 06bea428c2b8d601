/*
 * Lazy-list item that shows the activity's world role selector for the given selected IDs and
 * passes each selection it reports to saveWorldRoleIds.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldHomePageClosure1x2(
    private val activity: ComposeActivity,
    private val selectedIds: Set<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.WorldRoleSelector(selectedIds) { activity.saveWorldRoleIds(it) }
    }
}
