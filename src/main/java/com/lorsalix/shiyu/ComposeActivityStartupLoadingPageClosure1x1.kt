package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Marks the startup page ready after a short delay.
internal class ComposeActivityStartupLoadingPageClosure1x1(
    private val ready: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(900L)
        ready.value = true
    }
}
