/*
 * Draws the expand/collapse indicator for a world book entry: ExpandLess while expanded is true
 * and ExpandMore otherwise, with a fixed content description. Reading expanded.value inside the
 * composable makes it recompose when the flag changes.
 */
package com.lorsalix.shiyu

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ComposeActivityWorldBookEntryCardClosure1x1x1x4(expanded: MutableState<Boolean>) {
    Icon(
        if (expanded.value) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
        "展开条目",
    )
}
