/*
 * Composable label showing the card's name on one line; overflow is left at default, so long names
 * clip without an ellipsis.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityWeixinLinkPageClosure5x8x1x1x1x1x2(
    private val card: MainActivity.Card,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
                    Text(card.name, maxLines = 1)
    }
}
