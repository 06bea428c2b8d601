/*
 * Draws one entry of the role list, the card at itemIndex in items, inside a 14dp rounded Surface.
 * The Surface is coloured primaryContainer when the card's id equals selectedId and surface
 * otherwise. The tap handler and the inner content are separate closure objects built from the
 * same card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/** Selectable role card in the role list; the selected card is highlighted. */
class ComposeActivityMomentRolePostPageInvokeInlinedItemsDefaultClosure1x4(
    private val items: List<MainActivity.Card>,
    private val selectedId: MutableState<String>,
    private val activity: ComposeActivity
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope,
        itemIndex: Int
    ) {
        val it = items[itemIndex]
        val selectedId = selectedId
        val activity = activity
        // Because selectedId is a MutableState, changing it recomposes the cards, so the highlight
        // moves to whichever card now matches.
        val selected = selectedId.value == it.id
        val onClick = ComposeActivityMomentRolePostPageClosure1x6x1(it, selectedId)
        val shape = RoundedCornerShape(14.dp)
        val color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface
        Surface(
            onClick = onClick,
            shape = shape,
            color = color,
            content = { ComposeActivityMomentRolePostPageClosure1x6x2(activity, it, selected)() }
        )
    }
}
