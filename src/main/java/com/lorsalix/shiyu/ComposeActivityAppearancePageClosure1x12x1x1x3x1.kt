package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityAppearancePageClosure1x12x1x1x3x1(
    private val lineHeightDelegate: MutableFloatState,
) : (Float) -> Unit {
    override operator fun invoke(value: Float) {
        // Writes the new value into the delegated line height state
        lineHeightDelegate.floatValue = value
    }
}
