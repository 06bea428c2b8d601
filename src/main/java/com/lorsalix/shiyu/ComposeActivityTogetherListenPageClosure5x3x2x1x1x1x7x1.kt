/*
 * Handles slider drags: it flags a seek in progress and stores the dragged value without seeking
 * playback yet.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x7x1(
    private val seekingState: MutableState<Boolean>,
    private val seekPositionState: MutableFloatState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        seekingState.value = true
        seekPositionState.floatValue = value
    }
}
