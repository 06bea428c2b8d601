/*
 * Grows the pet size by one step and hands the new value to persistPetSize with the activity and
 * all three states.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x5x4(
    private val petSize: MutableFloatState,
    private val petStyle: MutableState<String>,
    private val activity: ComposeActivity,
    private val petSizeInput: MutableState<String>
) : Function0<Unit> {
  /**
   * For example, a "live2d" pet at 120 asks for 128, while any other style at 120 asks for 124.
   */
  override fun invoke() {
    // live2d pets step by 8dp, other styles by 4dp
    persistPetSize(activity, petStyle, petSize, petSizeInput,
        petSize.floatValue + if (petStyle.value == "live2d") 8f else 4f)
  }
}
