/*
 * Cleans typed pet size text before it is stored in petSizeInput.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x6x1x1(private val petSizeInput: MutableState<String>) :
    Function1<String, Unit> {
  override fun invoke(it: String) {
    // Non-digits are dropped and only the first three kept, so "1a2b34" becomes "123".
    petSizeInput.value = it.filter(Char::isDigit).take(n=3)
  }
}
