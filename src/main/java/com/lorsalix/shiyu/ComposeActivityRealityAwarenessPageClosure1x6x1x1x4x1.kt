/*
 * Input handler for the AppCode field; anything past the first 180 characters is discarded before
 * it reaches the shared state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * AppCode 输入，最多保留 180 个字符
 */
internal class ComposeActivityRealityAwarenessPageClosure1x6x1x1x4x1(private val weatherAppCodeState: MutableState<String>) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        weatherAppCodeState.value = p1.take(180)
    }
}
