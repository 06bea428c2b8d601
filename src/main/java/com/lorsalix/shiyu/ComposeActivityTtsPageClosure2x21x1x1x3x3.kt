/*
 * Button content made of an icon, a 5 dp gap and a one-line label. The icon depends only on
 * whether the offline model is installed, while the label also reads the shared downloading flag.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityTtsPageClosure2x21x1x1x3x3(
    private val offlineModelInstalled: Boolean,
    private val sttDownloadingState: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The icon has no content description, so the text label alone names the action.
        Icon(
            if (offlineModelInstalled) Icons.Outlined.Delete else Icons.Outlined.Download,
            null,
            modifier = Modifier
                .size(17.dp)
        )
        Spacer(Modifier.width(5.dp))
        // Being installed takes precedence: the label reads delete even if the downloading flag is
        // true. Otherwise the flag picks the in-progress label. Reading sttDownloadingState.value
        // here lets the label recompose when the click handler sets it.
        Text(
            text = if (offlineModelInstalled) "删除模型" else if (sttDownloadingState.value) "后台下载中" else "下载模型",
            maxLines = 1
        )
    }
}
