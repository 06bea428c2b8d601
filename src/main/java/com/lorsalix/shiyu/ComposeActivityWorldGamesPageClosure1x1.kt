/*
 * Draws the game mode picker inside a lazy list item, using a mode key held in a
 * MutableState<String> shared with its caller. Each chip compares its key with the state to decide
 * whether it is selected, and a click writes its key back. The state is read during composition,
 * so that write recomposes the row and moves the selection.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Grid3x3
import androidx.compose.material.icons.outlined.GridOn
import androidx.compose.material.icons.outlined.Style
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Horizontally scrollable row of game mode chips; the selected chip follows the shared mode state.
 */
internal class ComposeActivityWorldGamesPageClosure1x1(
    private val modeDelegate: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The lazy item scope is accepted to match the function type but is never used.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // rememberScrollState keeps the scroll offset across recompositions, so the row does not
        // jump back to the start.
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The first value of each pair is the key stored in the state and the second is the
            // visible label. If the state holds a key that is not in this list, no chip shows as
            // selected.
            for (entry in listOf("gomoku" to "五子棋", "tic" to "井字棋", "ghost" to "抽鬼牌")) {
                // Selection is a plain equality check, so a state value of "tic" marks only the
                // second chip. A key other than "gomoku" or "tic" gets the Style icon.
                FilterChip(
                    selected = modeDelegate.value == entry.first,
                    onClick = { modeDelegate.value = entry.first },
                    label = { Text(entry.second, maxLines = 1) },
                    leadingIcon = {
                        Icon(
                            when (entry.first) {
                                "gomoku" -> Icons.Outlined.GridOn
                                "tic" -> Icons.Outlined.Grid3x3
                                else -> Icons.Outlined.Style
                            },
                            null,
                            Modifier.size(17.dp),
                        )
                    },
                )
            }
        }
    }
}
