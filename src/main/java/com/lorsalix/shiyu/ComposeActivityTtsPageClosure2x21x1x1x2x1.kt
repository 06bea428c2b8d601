package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

internal class ComposeActivityTtsPageClosure2x21x1x1x2x1(private val sttProgressState: MutableIntState) : () -> Float {
    // The stored progress is a percentage; convert it to a 0..1 fraction.
    override fun invoke(): Float {
        return sttProgressState.intValue / 100f
    }
}
