package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMessageBubbleClosure5x1x4x3x1x2x1(
    private val reasoningExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        reasoningExpanded.value = !reasoningExpanded.value
    }
}
