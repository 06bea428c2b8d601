package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Tab label kept to one line with no wrapping, so long labels never break across lines.
 */
class ComposeActivityNeteaseMusicPageClosure2x1x1x1x4x1x2(
    private val label: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(label, softWrap = false, maxLines = 1)
    }
}
