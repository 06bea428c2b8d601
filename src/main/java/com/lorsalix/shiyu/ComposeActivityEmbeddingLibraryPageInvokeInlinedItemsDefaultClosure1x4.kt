/*
 * Yields item content for each index. It casts the item to AppDb.RealtimeEntry, finds the activity
 * card with a matching id, and draws a rounded surface whose content is built from the card and
 * the entry.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

fun ComposeActivityEmbeddingLibraryPageInvokeInlinedItemsDefaultClosure1x4(
    items: List<*>,
    activity: ComposeActivity
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val entry = items[index] as AppDb.RealtimeEntry
    // null when no card with the entry's id exists
    val card = activity.cards.firstOrNull { it.id == entry.cardId }
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        content = ComposeActivityEmbeddingLibraryPageClosure1x15x1(card, entry)
    )
}
