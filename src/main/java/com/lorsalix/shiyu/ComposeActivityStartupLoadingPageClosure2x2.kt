/*
 * Draws a button's one-line label, picking one of two texts from the shared ready flag.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityStartupLoadingPageClosure2x2(
    private val ready: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        // Reading ready.value here redraws the label when the flag flips; with softWrap off and
        // one line at most, text too long for the row ends in an ellipsis.
        Text(
            text = if (ready.value) "进入时遇" else "正在准备",
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}
