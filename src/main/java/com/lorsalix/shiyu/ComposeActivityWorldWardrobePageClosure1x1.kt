/*
 * Shows an empty state with a checkroom icon, a title saying no roles can change outfits yet, and
 * a hint to import or create one first.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldWardrobePageClosure1x1(
    val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
      activity.EmptyState(Icons.Outlined.Checkroom, "还没有可换装的角色", "先在角色页导入或创建角色卡")
    }
}
