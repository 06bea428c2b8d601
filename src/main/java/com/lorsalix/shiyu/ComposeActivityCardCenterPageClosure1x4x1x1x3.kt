/*
 * Draws the link-import button's row: a spinner or link icon, a 7dp spacer, then a label. Both the
 * icon and the label are chosen from the shared importing flag, so the row recomposes whenever the
 * click handler toggles it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityCardCenterPageClosure1x4x1x1x3(
    private val importingUrlDelegate: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // When the flag is true, the row shows the spinner and the downloading label; when it is
        // false, it shows the link icon and the import-from-link label.
        if (importingUrlDelegate.value) {
            CircularProgressIndicator(
                Modifier.size(18.dp),
                strokeWidth = 2.dp
            )
        } else {
            // The icon has no content description because the text label beside it already names
            // the action.
            Icon(Icons.Outlined.Link, contentDescription = null)
        }
        Spacer(Modifier.width(7.dp))
        Text(if (importingUrlDelegate.value) "正在下载解析" else "从链接导入")
    }
}
