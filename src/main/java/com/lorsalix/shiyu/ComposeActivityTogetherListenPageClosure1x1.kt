/*
 * Suspend block that, while the user is not seeking, sets the slider's float state to the playback
 * position, clamped to the duration.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityTogetherListenPageClosure1x1(
    private val position: Long,
    private val duration: Long,
    private val seeking: MutableState<Boolean>,
    private val seekPosition: MutableFloatState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!seeking.value) {
            // A duration of 0 or less falls back to the position itself, so 5000 stays 5000, while
            // duration 4000 clamps it to 4000.
            seekPosition.floatValue = position.coerceAtMost(duration.takeIf { it > 0L } ?: position).toFloat()
        }
    }
}
