/*
 * Supplies fixed composable row content for a button: the outlined Save icon, an 8 dp gap and a
 * one-line text label, laid out left to right in the caller's RowScope.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As a Kotlin object there is one shared instance, and the RowScope parameter is not used in the
 * body.
 */
internal object ComposableSingletonsComposeActivityKtClosure6 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(button: RowScope) {
        Icon(
            Icons.Outlined.Save,
            contentDescription = null,
        )
        Spacer(
            Modifier.width(8.dp),
        )
        // softWrap false with maxLines 1 keeps the label on a single line and clips it if the row
        // is too narrow.
        Text(
            "\u4fdd\u5b58\u7528\u6237\u8d44\u6599",
            softWrap = false,
            maxLines = 1,
        )
    }
}
