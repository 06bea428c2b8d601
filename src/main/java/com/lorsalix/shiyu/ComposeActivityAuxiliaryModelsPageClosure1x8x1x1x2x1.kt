/*
 * Implements a callback that copies each checked value it receives into the audioEnabled state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * Implements the function type, so an instance can be passed wherever a (Boolean) -> Unit callback
 * is expected.
 */
internal class ComposeActivityAuxiliaryModelsPageClosure1x8x1x1x2x1(
    private val audioEnabled: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        audioEnabled.value = checked
    }
}
