/*
 * Draws the content of a row-scoped button whose icon and label follow the shared organizing flag.
 * It shows a check icon with 完成 while organizing, and a swap-vertical icon with 整理 otherwise.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.SwapVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityChatPageClosure17x2x1x2(private val organizing: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading organizing.value here subscribes this composable, so toggling the flag
        // recomposes both icon and text. The null content description gives the icon no
        // accessibility label.
        Icon(
            if (organizing.value) Icons.Filled.Check else Icons.Outlined.SwapVert,
            null,
            Modifier.size(18.dp)
        )
        // Fixed 5dp gap between the icon and the text.
        Spacer(Modifier.width(5.dp))
        Text(if (organizing.value) "完成" else "整理")
    }
}
