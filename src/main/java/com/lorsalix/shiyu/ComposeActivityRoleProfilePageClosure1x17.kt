package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.runtime.Composable

/**
 * Role profile list item: shown when there is no relation history yet.
 */
internal class ComposeActivityRoleProfilePageClosure1x17(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    activity.EmptyState(
        Icons.Outlined.AutoStories,
        "还没有关系足迹",
        "聊天和一起听歌会留下属于你们的记录",
        )
  }
}
