/*
 * Lays out a button body for adding a model provider, local ones included: an add icon, an 8 dp
 * gap and a label kept to one line.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Button content: 添加模型供应商（含本地）
 */
internal object ComposableSingletonsComposeActivityKtClosure37 {
    /**
     * With maxLines = 1 and ellipsis overflow, a narrow button cuts the long label short with "…"
     * instead of wrapping it onto a second line. The icon stays decorative with a null
     * description.
     */
    val content: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.Add,
            null,
        )
        Spacer(Modifier.width(8.dp))
        Text("添加模型供应商（含本地）", overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}
