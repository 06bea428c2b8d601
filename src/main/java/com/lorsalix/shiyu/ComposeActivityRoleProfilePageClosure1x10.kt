/*
 * Renders one lazy-list item of the role profile page as a row of two equal-width buttons. Each
 * button passes its click to a separate callback object built from the activity; the edit callback
 * also gets the card. The class implements the composable item-content function type itself, so an
 * instance can stand wherever such a lambda is expected.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Role profile list item: the row with the two action buttons for the card.
 */
internal class ComposeActivityRoleProfilePageClosure1x10(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    // spacedBy(8.dp) puts an 8 dp gap between the buttons, and weight(1f) on both splits the rest
    // evenly; for example, a 328 dp row gives each button 160 dp.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
      // The filled new-session button's handler receives only the activity, not the card.
      Button(
        onClick = ComposeActivityRoleProfilePageClosure1x10x1x1(activity),
        modifier = Modifier.weight(1.0f).height(height = 46.dp),
        ) {
        Text("新会话")
      }
      // The outlined edit button has the same weight and 46 dp height, so the two buttons line up.
      OutlinedButton(
        onClick = ComposeActivityRoleProfilePageClosure1x10x1x2(activity, card),
        modifier = Modifier.weight(1.0f).height(height = 46.dp),
        ) {
        Text("编辑")
      }
    }
  }
}
