/*
 * Draws the contents of the Live2D Core download button from two flags. It shows a small spinner
 * while downloading. Otherwise it shows a refresh icon when Core is present, or a download icon
 * when it is not. A 5dp gap and a one-line label follow the icon.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x2x2(
    private val coreDownloading: Boolean,
    private val hasCore: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // coreDownloading is checked before hasCore in both the icon and the label, so a
        // redownload in progress shows the spinner.
        if (coreDownloading) {
            CircularProgressIndicator(modifier = Modifier.size(17.dp), strokeWidth = 2.dp)
        } else {
            Icon(
                imageVector =
                    if (hasCore) Icons.Outlined.Refresh
                    else Icons.Outlined.Download,
                contentDescription = null,
                modifier = Modifier.size(17.dp)
            )
        }

        Spacer(modifier = Modifier.width(5.dp))
        // maxLines = 1 keeps the label on a single row inside the button.
        Text(
            text =
                if (coreDownloading) "下载中"
                else if (hasCore) "重新下载 Core"
                else "一键下载 Core",
            maxLines = 1
        )
    }
}
