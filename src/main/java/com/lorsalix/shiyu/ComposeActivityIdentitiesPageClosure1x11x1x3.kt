/*
 * Renders the contents of the identity form's save button: an icon, a 7 dp gap and a one-line
 * label chosen by editingIdState, so creating and editing an identity show different wording.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityIdentitiesPageClosure1x11x1x3(private val editingIdState: MutableState<String?>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Icon(Icons.Outlined.Save, null)
        val finalText = "\u4fdd\u5b58\u8eab\u4efd"
        val spaceBy = "\u4fdd\u5b58\u4fee\u6539"
        Spacer(Modifier.width(7.dp))
        // A null editingIdState selects finalText, otherwise spaceBy; softWrap false with maxLines
        // 1 keeps the label on a single line in a narrow row.
        Text(if (editingIdState.value == null) finalText else spaceBy, softWrap = false, maxLines = 1)
    }
}
