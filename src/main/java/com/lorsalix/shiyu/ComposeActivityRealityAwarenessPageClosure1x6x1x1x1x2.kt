/*
 * Handles the weather switch: each change updates the shared state, but only turning it off is
 * written to preferences here, while saving the configuration writes it on.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

/**
 * 天气开关回调；关闭时同步写入偏好设置
 */
internal class ComposeActivityRealityAwarenessPageClosure1x6x1x1x1x2(
    private val activity: ComposeActivity,
    private val weatherEnabledState: MutableState<Boolean>
) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        weatherEnabledState.value = p1
            if (!p1) activity.prefs.edit().putBoolean("moji_weather_enabled", false).apply()
    }
}
