/*
 * Draws the icon, a 6dp gap and a one-line label inside a row for a model download button,
 * choosing both from the captured bytes count and installed flag.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityLocalModelsPageClosure2x18x1x1x3x4(private val bytes: Long, private val installed: Boolean) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(scope: RowScope) {
        Icon(if (bytes > 0) Icons.Outlined.Refresh else Icons.Outlined.Download, null)
        Spacer(Modifier.width(6.dp))
        // The installed flag outranks bytes here, but the icon never looks at it: installed with
        // bytes 0 shows the Download icon beside 已安装 (installed).
        Text(if (installed) "已安装" else if (bytes > 0) "继续下载" else "下载", softWrap = false, maxLines = 1)
    }
}
