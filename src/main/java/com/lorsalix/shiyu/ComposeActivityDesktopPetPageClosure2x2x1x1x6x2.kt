/*
 * Applies the typed pet size by parsing petSizeInput and saving it through persistPetSize when it
 * is a number.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x6x2(
    private val activity: ComposeActivity,
    private val petSizeInput: MutableState<String>,
    private val petStyle: MutableState<String>,
    private val petSize: MutableFloatState
) : Function0<Unit> {
  override fun invoke() {
    // Empty or non-numeric text parses to null, so a toast asks for a dp size and nothing is
    // saved.
    val next = petSizeInput.value.toIntOrNull()
    if (next == null) {
      activity.toast("请输入桌宠 dp 大小")
    } else {
      persistPetSize(activity, petStyle, petSize, petSizeInput, next.toFloat())
    }
  }
}
