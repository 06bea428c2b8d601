/*
 * Renders a full-width, 44 dp text button as a lazy-list item on the role profile page. Clicking
 * it switches the activity's composePage to the role sessions page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Role profile list item: button leading to the page with all sessions of the role.
 */
internal class ComposeActivityRoleProfilePageClosure1x15(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    // The page switch directly assigns the activity's property and passes no role or session
    // along.
    TextButton(
      onClick = { activity.composePage = Page.ROLE_SESSIONS },
      modifier = Modifier.fillMaxWidth().height(height = 44.dp),
      ) {
      Text("查看全部会话")
    }
  }
}
