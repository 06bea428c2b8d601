/*
 * Input handler for the forecast endpoint field, with the same 500-character cut; whitespace is
 * kept here and trimmed only when saving.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * 天气预报接口地址输入，最多保留 500 个字符
 */
internal class ComposeActivityRealityAwarenessPageClosure1x6x1x1x6x1(private val weatherForecastEndpointState: MutableState<String>) :
    Function1<String, Unit> {

    override fun invoke(p1: String) {
        weatherForecastEndpointState.value = p1.take(500)
    }
}
