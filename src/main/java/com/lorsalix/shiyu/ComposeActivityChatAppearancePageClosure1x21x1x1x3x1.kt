package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityChatAppearancePageClosure1x21x1x1x3x1(
    private val inputHeight: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        inputHeight.floatValue = value
    }
}
