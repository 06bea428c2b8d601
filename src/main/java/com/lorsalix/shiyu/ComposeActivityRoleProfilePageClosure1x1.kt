package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Role profile list item: the role's avatar, name and short description.
 */
internal class ComposeActivityRoleProfilePageClosure1x1(
    private val activity: ComposeActivity,
    private val card: MainActivity.Card,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
      activity.RoleAvatar(card, 84)
      Text(card.name, Modifier.padding(top = 10.dp), fontSize = 22.sp, fontWeight = FontWeight.Bold)
      if (card.desc.isNotBlank()) Text(
          card.desc, Modifier.padding(top = 4.dp, start = 12.dp, end = 12.dp), color = MaterialTheme.colorScheme.onSurfaceVariant,
          fontSize = 13.sp, textAlign = TextAlign.Center, maxLines = 3, overflow = TextOverflow.Ellipsis
      )
    }
  }
}
