/*
 * Draws the content of one row: a fixed single-line label that takes the spare width, followed by
 * a check mark only when the shared state is blank.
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

internal class ComposeActivityTtsPageClosure2x6x1x1x2(
    private val state: MutableState<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        scope.apply {
            Text("系统默认", modifier = Modifier.weight(1f), maxLines = 1)
            // isBlank means both "" and whitespace-only values such as "  " count as this row
            // being selected.
            if (state.value.isBlank()) {
                Icon(Icons.Filled.Check, contentDescription = null)
            }
        }
    }
}
