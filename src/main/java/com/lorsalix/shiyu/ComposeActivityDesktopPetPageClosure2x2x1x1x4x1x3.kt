/*
 * Shows a small check icon only for the card whose id matches the shared petCardId state. Other
 * cards render nothing here.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x4x1x3(private val card: MainActivity.Card,
    private val petCardId: MutableState<String>) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
      // Reading petCardId.value during composition makes this closure recompose when the selection
      // changes. The check then moves to the newly chosen card.
      if (petCardId.value == card.id) {
        // The icon has no content description and a fixed 16dp size.
        Icon(imageVector=(Icons.Filled.Check), contentDescription=null,
            modifier=Modifier.size(size=16.dp))
      }
    }
}
