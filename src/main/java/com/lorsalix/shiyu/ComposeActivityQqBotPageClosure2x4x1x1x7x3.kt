/*
 * Draws an icon and label in a row and switches both between add mode and save mode.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityQqBotPageClosure2x4x1x1x7x3(private val editingId: MutableState<String>) :
    @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // A blank editingId, including a whitespace-only one, gives Add and 添加 Bot; any other
        // value gives Save and 保存修改. The icon has a null description because the label carries the
        // meaning.
        Icon(
            if (editingId.value.isBlank()) Icons.Outlined.Add else Icons.Outlined.Save,
            null
        )
        // Leaves a fixed 6 dp gap between the icon and the label.
        Spacer(Modifier.width(6.dp))
        Text(if (editingId.value.isBlank()) "添加 Bot" else "保存修改", maxLines = 1)
    }

}
