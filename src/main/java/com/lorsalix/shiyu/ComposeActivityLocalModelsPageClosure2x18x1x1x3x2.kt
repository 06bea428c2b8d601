/*
 * Draws the content of a delete button: an outlined delete icon, a 6 dp gap, and a label that
 * reads 删除导入 for imported models and 删除 for all others.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityLocalModelsPageClosure2x18x1x1x3x2(
    private val spec: LocalModelRepository.ModelSpec
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // A null contentDescription makes accessibility services skip the icon and rely on the
        // text label beside it.
        Icon(
            imageVector = Icons.Outlined.Delete,
            contentDescription = null,
        )
        Spacer(
            modifier = Modifier.width(6.dp),
        )
        // softWrap false together with maxLines 1 keeps the label on one line in a narrow button,
        // and any overflow is clipped rather than wrapped.
        Text(
            text = if (this.spec.imported) "删除导入" else "删除",
            softWrap = false,
            maxLines = 1,
        )
    }
}
