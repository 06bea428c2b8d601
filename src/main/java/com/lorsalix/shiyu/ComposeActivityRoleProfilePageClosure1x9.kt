package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Role profile list item: title of the actions section.
 */
internal class ComposeActivityRoleProfilePageClosure1x9(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    activity.SectionTitle("互动")
  }
}
