/*
 * Re-saves the pet size through persistPetSize, passing petSize's own current value as the target
 * together with the activity, style and input states.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x5x3(
    private val petSize: MutableFloatState,
    private val activity: ComposeActivity,
    private val petStyle: MutableState<String>,
    private val petSizeInput: MutableState<String>
) : Function0<Unit> {
  override fun invoke() {
    persistPetSize(activity, petStyle, petSize, petSizeInput, petSize.floatValue)
  }
}
