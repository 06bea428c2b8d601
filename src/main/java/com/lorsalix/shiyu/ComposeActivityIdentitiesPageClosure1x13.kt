/*
 * Renders one list item through activity.EmptyState with the outlined Badge icon, a title and a
 * hint string; it keeps no state and ignores the item scope.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.runtime.Composable

internal class ComposeActivityIdentitiesPageClosure1x13(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.EmptyState(Icons.Outlined.Badge, "还没有身份设定", "填写名称和描述后保存")
    }
}
