/*
 * Forwards each Float it receives to setLocalThreads, together with the captured
 * MutableFloatState.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import kotlin.Unit

internal class ComposeActivityLocalModelsPageClosure2x6x1x1x2x1(private val state: MutableFloatState) : (Float) -> Unit {
    override fun invoke(value: Float) = setLocalThreads(state, value)
}
