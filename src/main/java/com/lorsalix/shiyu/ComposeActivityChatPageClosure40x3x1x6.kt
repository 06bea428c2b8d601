/*
 * Draws the menu's delete row: an error-tinted icon, an 8 dp gap, then an error-colored label
 * worded differently for sticker messages.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityChatPageClosure40x3x1x6(private val msg: MainActivity.Msg) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(textButton: RowScope) {
        Icon(Icons.Outlined.Delete, null,
            tint = MaterialTheme.colorScheme.error)
        Spacer(Modifier.width(8.dp))
        val text = if (msg.messageType == "sticker") "删除表情记录" else "删除"
        // weight is a RowScope extension, so the scope is entered to let the label take the row's
        // remaining width after the icon and gap.
        val modifier = with(textButton) { Modifier.weight(1f) }
        Text(text, modifier, MaterialTheme.colorScheme.error)
    }
}
