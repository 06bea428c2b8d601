/*
 * Draws the delete icon for one Live2D model row at 18dp, in the theme's onSurfaceVariant color.
 * Its content description includes the model's name, so screen readers can tell apart the delete
 * buttons of different models.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x4x2x2(
    private val model: Live2DRepository.ModelInfo
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = "删除 " + model.name,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
