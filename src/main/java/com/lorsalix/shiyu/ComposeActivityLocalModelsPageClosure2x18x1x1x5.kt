/*
 * Fills a row with an 18dp icon, a 7dp gap and a one-line label, and both the icon and the label
 * depend only on the captured using flag.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityLocalModelsPageClosure2x18x1x1x5(private val using: Boolean) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        Icon(if (using) Icons.Filled.CheckCircle else Icons.Outlined.PlayArrow, null, Modifier.size(18.dp))
        Spacer(Modifier.width(7.dp))
        // When using is true, the row shows 当前正在 App 内使用 (now in use in the App) beside a filled
        // check. When it is false, it shows 在 App 内使用 (use in the App) beside a play icon.
        Text(if (using) "当前正在 App 内使用" else "在 App 内使用", softWrap = false, maxLines = 1)
    }
}
