/*
 * Draws one filter chip per list index for a role card. The chip is checked when the card's id is
 * in the selection, and shows the name on one ellipsized line beside a size-24 avatar.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

class ComposeActivityWorldRoleSelectorInvokeInlinedItemsDefaultClosure1x1x4(
    val items: List<Any>,
    val selected: Set<String>,
    val onChange: Function1<Set<String>, Unit>,
    val activity: ComposeActivity
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
      // Every item must be a Card; anything else throws here.
      val card = items.get(index) as MainActivity.Card
      FilterChip(selected.contains(card.id), {
       // Toggles the card in a copy of the selection
       val set = selected.toMutableSet()
       // add returns false if the id was present, so a checked card is removed.
       if (!set.add(card.id)) {
        set.remove(card.id)
       }
       onChange.invoke(set)
      }, {
        Text(card.name!!, overflow = TextOverflow.Ellipsis, maxLines = 1)
      }, leadingIcon = {
        activity.RoleAvatar(card, 24)
      })
    }
}
