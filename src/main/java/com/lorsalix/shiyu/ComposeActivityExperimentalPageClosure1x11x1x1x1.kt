/*
 * Callback for the global glass switch: the state is set before persistVisuals runs, so the saved
 * visuals carry the new value together with the current input-glass, transparent-top and opacity
 * states.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityExperimentalPageClosure1x11x1x1x1(
    private val globalGlass: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val inputGlass: MutableState<Boolean>,
    private val transparentTop: MutableState<Boolean>,
    private val glassOpacity: MutableFloatState,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        globalGlass.value = enabled
        ComposeActivity.persistVisuals(activity, inputGlass, transparentTop, globalGlass, glassOpacity)
    }
}
