/*
 * Shows the settings search's no-results state as a lazy list item. It delegates to the activity's
 * EmptyState with a search-off icon, a message and a hint to try a shorter term.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.runtime.Composable

internal class ComposeActivitySettingsSearchPageClosure1x2(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.EmptyState(
            Icons.Outlined.SearchOff,
            activity.ui(
                "没有找到相关设置",
                "No matching settings"
            ),
            activity.ui(
                "换一个更简短的关键词试试",
                "Try a shorter search term"
            )
        )
    }
}
