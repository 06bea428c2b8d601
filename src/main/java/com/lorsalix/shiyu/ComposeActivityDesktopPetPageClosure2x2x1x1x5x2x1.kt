/*
 * Takes a new float size, stores it in petSize and mirrors it as text in petSizeInput.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x5x2x1(private val petSize: MutableFloatState,
    private val petSizeInput: MutableState<String>) : Function1<Float, Unit> {
  override fun invoke(it: Float) {
    petSize.floatValue = it
    // toInt truncates, so 47.8 shows as "47" while petSize keeps 47.8.
    petSizeInput.value = it.toInt().toString()
  }
}
