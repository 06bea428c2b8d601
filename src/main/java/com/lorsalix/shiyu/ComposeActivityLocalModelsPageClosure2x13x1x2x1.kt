/*
 * Callback that empties the mirror address by writing an empty string through
 * ComposeActivity.writeMirror.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

import kotlin.Unit

internal class ComposeActivityLocalModelsPageClosure2x13x1x2x1(private val mirror: MutableState<String>) :
    Function0<Unit> {
  override fun invoke() {
    ComposeActivity.writeMirror(mirror, "")
  }
}
