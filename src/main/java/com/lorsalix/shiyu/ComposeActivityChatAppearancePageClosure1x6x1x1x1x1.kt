/*
 * Callback that stores each received float in the shared overlay state, so composables reading it
 * recompose.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState

internal class ComposeActivityChatAppearancePageClosure1x6x1x1x1x1(
    private val overlay: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        overlay.floatValue = value
    }
}
