/*
 * Draws the content of one row for a single entry, using the pair's first component as the key
 * compared with the shared state and its second as the display text. The text stays on one line,
 * is cut with an ellipsis when too long, and a check mark follows only when the key matches.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityTtsPageClosure2x6x1x1x3x2(
    private val entry: Pair<String, String>,
    private val state: MutableState<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        scope.apply {
            Text(
                entry.second,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Only an exact match shows the check, so a blank state marks none of these entry
            // rows.
            if (state.value == entry.first) {
                Icon(Icons.Filled.Check, contentDescription = null)
            }
        }
    }
}
