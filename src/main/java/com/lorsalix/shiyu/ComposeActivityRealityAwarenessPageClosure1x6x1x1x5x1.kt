/*
 * Input handler for the current-weather endpoint field; the value is cut to 500 characters and
 * stays untrimmed until saving.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * 实况天气接口地址输入，最多保留 500 个字符
 */
internal class ComposeActivityRealityAwarenessPageClosure1x6x1x1x5x1(private val weatherEndpointState: MutableState<String>) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        weatherEndpointState.value = p1.take(500)
    }
}
