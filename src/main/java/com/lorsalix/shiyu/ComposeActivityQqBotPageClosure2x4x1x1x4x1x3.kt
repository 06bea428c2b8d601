/*
 * Composable trailing content that draws a 16 dp filled check icon only when selectedCardId
 * matches this card's id, and draws nothing otherwise.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityQqBotPageClosure2x4x1x1x4x1x3 internal constructor(
    private val card: MainActivity.Card,
    private val selectedCardId: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The state is read during composition, so a change to selectedCardId recomposes this
        // content and the check follows the new selection.
        if (selectedCardId.value == card.id) {
            // contentDescription is null, so accessibility services skip the icon.
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(
                    16.dp
                )
            )
        }
    }
}
