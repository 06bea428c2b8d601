/*
 * Handles choosing one refresh rate. It marks the rate selected, stores it under refresh_rate,
 * applies it, then shows a toast. A rate of 0 means follow the system rate.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

internal class ComposeActivityFrameRatePageClosure1x2x1(
    private val rate: Int,
    private val activity: ComposeActivity,
    private val selectedState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedState.intValue = rate
        activity.prefs.edit().putInt("refresh_rate", rate).apply()
        activity.applyPreferredRefreshRate()
        activity.toast(if (rate == 0) "已跟随系统刷新率" else "已请求 ${rate}Hz")
    }
}
