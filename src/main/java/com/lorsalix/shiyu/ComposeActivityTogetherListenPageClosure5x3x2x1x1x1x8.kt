/*
 * Ends a seek: the stored drag value is committed to playback, and then the seeking flag is
 * cleared.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x8(
    private val duration: Long,
    private val activity: ComposeActivity,
    private val seekPositionState: MutableFloatState,
    private val seekingState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // With no known duration the seek is skipped, but the flag below is still cleared so the
        // drag state always ends; the float is truncated, e.g. 12345.9f becomes 12345.
        if (duration > 0L) {
            activity.musicPositionMs = seekPositionState.floatValue.toLong()
            NeteaseMusicService.seek(activity, activity.musicPositionMs)
        }
        seekingState.value = false
    }
}
