package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityAppearancePageClosure1x12x1x1x1x1(
    private val bubbleFontDelegate: MutableFloatState,
) : (Float) -> Unit {
    override operator fun invoke(value: Float) {
        // Writes the new value into the delegated bubble font state
        bubbleFontDelegate.floatValue = value
    }
}
