package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityTtsPageClosure2x16x1x1x2x1(private val pitch: MutableFloatState) : (Float) -> Unit {
    override fun invoke(value: Float) {
        pitch.floatValue = value
    }
}
