package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityAppearancePageClosure1x12x1x1x2x1(
    private val bubbleSpacingDelegate: MutableFloatState,
) : (Float) -> Unit {
    override operator fun invoke(value: Float) {
        // Writes the new value into the delegated bubble spacing state
        bubbleSpacingDelegate.floatValue = value
    }
}
