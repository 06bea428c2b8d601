package com.lorsalix.shiyu

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Updates the elapsed call time once per second while the scope is active.
internal class ComposeActivityVoiceCallDialogClosure1x1(
    private val startedAt: Long,
    private val elapsedSeconds: MutableLongState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            elapsedSeconds.longValue = ((SystemClock.elapsedRealtime() - startedAt).coerceAtLeast(0L)) / 1_000L
            delay(1_000L)
        }
    }
}
