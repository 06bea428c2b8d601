/*
 * Input handler for the city ID field: non-digits are dropped before the 12-character cut, so
 * "ab123" becomes "123".
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * 天气城市 ID 输入，只保留数字，最多 12 位
 */
internal class ComposeActivityRealityAwarenessPageClosure1x6x1x1x3x1(private val weatherCityIdState: MutableState<String>) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        weatherCityIdState.value = p1.filter { it.isDigit() }.take(12)
    }
}
