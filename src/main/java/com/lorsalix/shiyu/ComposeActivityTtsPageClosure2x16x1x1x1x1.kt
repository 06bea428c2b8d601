package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityTtsPageClosure2x16x1x1x1x1(private val rate: MutableFloatState) : (Float) -> Unit {
    override fun invoke(value: Float) {
        rate.floatValue = value
    }
}
