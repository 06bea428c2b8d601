package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityChatAppearancePageClosure1x21x1x1x1x1(
    private val bubbleWidth: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        bubbleWidth.floatValue = value
    }
}
