package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// One recent session of the role; opens it.
internal class ComposeActivityRoleProfilePageInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<MainActivity.Chat>,
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope, index: Int) {
    val session = items[index]
    activity.RoleSessionRow(session, card, ComposeActivityRoleProfilePageClosure1x14x1(activity, session))
  }
}
