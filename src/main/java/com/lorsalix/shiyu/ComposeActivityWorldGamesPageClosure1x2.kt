/*
 * Fills a lazy list item with the activity's empty state, shown when there are no companion roles.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldGamesPageClosure1x2(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The prompt tells the user to create or import a role card first.
        activity.EmptyState(Icons.Outlined.PersonAdd, "还没有同行角色", "先创建或导入角色卡")
    }
}
