/*
 * Renders the contents of the restore button: a history icon, a 6dp gap and a one-line label whose
 * text depends on whether the node can be restored.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityPlotNodesPageClosure2x7x1x1x3(
    private val canRestore: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The icon has no content description and is sized at 18dp to sit beside the text.
        Icon(
            Icons.Outlined.History,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(6.dp))
        // Wrapping is off, so the label stays on a single line.
        Text(
            if (canRestore) "读取此独立存档" else "旧节点暂不可读取",
            softWrap = false,
            maxLines = 1
        )
    }
}
