package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityChatAppearancePageClosure1x21x1x1x2x1(
    private val bubblePadding: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        bubblePadding.floatValue = value
    }
}
