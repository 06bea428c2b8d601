/*
 * Renders one row of a lazy list of role cards by taking the item at the given index as a card and
 * placing that card's permission content inside a rounded Surface in the theme's surface color.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

class ComposeActivityMomentPermissionsPageInvokeInlinedItemsDefaultClosure1x8(
    private val items: List<Any?>,
    private val activity: ComposeActivity,
    private val commentIds: MutableState<Set<String>>,
    private val viewIds: MutableState<Set<String>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry of items must be a MainActivity.Card, or this cast throws
        // ClassCastException.
        val card = items[index] as MainActivity.Card
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.surface,
            content = { ComposeActivityMomentPermissionsPageClosure1x12x1(activity, card, commentIds, viewIds)() }
        )
    }
}
