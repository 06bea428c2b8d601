package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Role profile list item: title of the recent sessions section.
 */
internal class ComposeActivityRoleProfilePageClosure1x11(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    activity.SectionTitle("最近会话")
  }
}
