/*
 * Renders the card's name as text on a single line, cut off with an ellipsis when it is too long.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x4x1x2(private val card: MainActivity.Card) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
      // The `!!` means card.name must be set, because a null name throws while this composes.
      Text(text=card.name!!, overflow=TextOverflow.Ellipsis, maxLines=1)
    }
}
