/*
 * Composable content that shows card.name as text; maxLines = 1 keeps long names on a single line.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityQqBotPageClosure2x4x1x1x4x1x2 internal constructor(
    private val card: MainActivity.Card
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(
            text = card.name,
            maxLines = 1
        )
    }
}
