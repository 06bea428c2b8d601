/*
 * Starts an update check without looking at any cache: it sets refreshing, then clears it and
 * increments revision in the activity's completion callback.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ComposeActivityUpdateHistoryPageClosure2x2x1(
    private val activity: ComposeActivity,
    private val refreshing: MutableState<Boolean>,
    private val revision: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        refreshing.value = true
        activity.checkForUpdates {
            refreshing.value = false
            revision.intValue += 1
        }
    }
}
