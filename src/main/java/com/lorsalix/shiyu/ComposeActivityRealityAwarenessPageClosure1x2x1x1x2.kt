/*
 * Handles a boolean toggle by setting the in-memory enabled state and saving the same value to
 * activity.prefs under "reality_awareness_enabled".
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityRealityAwarenessPageClosure1x2x1x1x2(
    private val activity: ComposeActivity,
    private val enabledState: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        enabledState.value = p1
        activity.prefs.edit().putBoolean("reality_awareness_enabled", p1).apply()
    }
}
