/*
 * Input handler for the city name field; text past 60 characters is cut, so pasting 70 keeps the
 * first 60.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * 墨迹城市名输入，最多保留 60 个字符
 */
internal class ComposeActivityRealityAwarenessPageClosure1x6x1x1x2x1(private val weatherCityNameState: MutableState<String>) : Function1<String, Unit> {

    override fun invoke(p1: String) {
        weatherCityNameState.value = p1.take(60)
    }
}
