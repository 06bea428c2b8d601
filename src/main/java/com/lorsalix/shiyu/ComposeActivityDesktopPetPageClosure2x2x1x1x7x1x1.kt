/*
 * Saves the fixed size this closure was built with through persistPetSize. The Int is converted to
 * the Float that persistPetSize takes, so 96 becomes 96f.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x7x1x1(
    private val size: Int,
    private val activity: ComposeActivity,
    private val petStyle: MutableState<String>,
    private val petSize: MutableFloatState,
    private val petSizeInput: MutableState<String>
) : Function0<Unit> {
  override fun invoke() {
    persistPetSize(activity, petStyle, petSize, petSizeInput, size.toFloat())
  }
}
