/*
 * Builds the content of a pack's download button: a Refresh icon if the pack is installed,
 * otherwise a Download icon, then a one-line label.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityStickerResourcesPageClosure1x6x1x1x1x4x3(
    private val installed: Boolean,
    private val pack: StickerPack,
    private val downloadingState: MutableState<String>
) {
    /**
     * Reading downloadingState.value inside composition makes the label recompose when the id
     * changes. The busy check comes first, so a pack being downloaded shows the downloading label
     * even when it is installed.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            if (installed) Icons.Outlined.Refresh else Icons.Outlined.Download,
            null
        )
        Spacer(Modifier.width(5.dp))
        Text(
            if (downloadingState.value == pack.id) "下载中" else if (installed) "重新下载" else "下载",
            maxLines = 1
        )
    }
}
