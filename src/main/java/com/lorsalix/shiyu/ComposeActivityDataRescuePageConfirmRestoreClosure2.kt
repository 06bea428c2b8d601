/*
 * Supplies a fresh MutableState<Boolean> that starts at false each time it is invoked.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ComposeActivityDataRescuePageConfirmRestoreClosure2 : Function0<MutableState<Boolean>> {
  override fun invoke(): MutableState<Boolean> {
    val state = mutableStateOf(false)
    return state
  }
}
