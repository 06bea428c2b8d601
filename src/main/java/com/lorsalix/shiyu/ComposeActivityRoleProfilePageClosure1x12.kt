package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.runtime.Composable

/**
 * Role profile list item: shown when the role has no sessions yet.
 */
internal class ComposeActivityRoleProfilePageClosure1x12(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    activity.EmptyState(
        Icons.Outlined.History,
        "还没有历史会话",
        "点击上方“新会话”开始",
        )
  }
}
