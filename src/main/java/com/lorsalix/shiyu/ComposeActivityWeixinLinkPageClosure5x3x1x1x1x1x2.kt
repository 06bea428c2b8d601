/*
 * Returns a composable that shows the card's name as Text limited to a single line.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun ComposeActivityWeixinLinkPageClosure5x3x1x1x1x1x2(card: MainActivity.Card): @Composable () -> Unit = {
    Text(
        text = card.name,
        maxLines = 1
    )
}
