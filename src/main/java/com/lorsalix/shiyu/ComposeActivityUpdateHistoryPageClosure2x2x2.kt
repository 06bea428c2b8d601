/*
 * Draws row content for a refresh control, driven by the shared refreshing flag that the refresh
 * handlers set and their callbacks clear. While the flag is true it shows a small spinner and a
 * syncing label. Otherwise it shows a refresh icon and a refresh label.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityUpdateHistoryPageClosure2x2x2(
    private val refreshing: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        if (refreshing.value) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            // The icon has no content description because the text label next to it carries the
            // meaning.
            Icon(Icons.Outlined.Refresh, contentDescription = null)
        }
        // The same 7dp gap separates the indicator from the label in both states.
        Spacer(Modifier.width(7.dp))
        // softWrap off and one line keep the label from wrapping in a narrow row. The label reads
        // as syncing while refreshing and as refresh otherwise.
        Text(if (refreshing.value) "正在同步版本记录" else "刷新版本记录", softWrap = false, maxLines = 1)
    }
}
