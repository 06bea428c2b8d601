/*
 * Click handler that saves the weather settings and then runs one test query in the background. It
 * requires a city ID and AppCode, stores the AppCode in the activity's secure store and the other
 * fields in preferences, and sets the shared busy state. The query then runs on the activity's
 * pool, and its outcome is posted back to the main thread, which clears the busy flag and shows a
 * toast.
 */
package com.lorsalix.shiyu

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

/**
 * 保存墨迹天气配置，并在线程池中测试一次查询
 */
internal class ComposeActivityRealityAwarenessPageClosure1x6x1x1x7x1(
    private val activity: ComposeActivity,
    private val thisRow: RowScope,
    private val weatherCityIdState: MutableState<String>,
    private val weatherAppCodeState: MutableState<String>,
    private val weatherCityNameState: MutableState<String>,
    private val weatherEndpointState: MutableState<String>,
    private val weatherForecastEndpointState: MutableState<String>,
    private val weatherBusyState: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
            // Whitespace-only input counts as missing, so nothing is saved or queried.
            if (weatherCityIdState.value.isBlank() || weatherAppCodeState.value.isBlank()) {
                activity.toast("请先填写城市 ID 和 AppCode")
                return
            }
            // If storing the AppCode throws, the handler returns before any preference is written.
            runCatching {
                activity.secure.putNamed("moji_weather_app_code", weatherAppCodeState.value.trim())
            }.onFailure {
                activity.toast("AppCode 临时保存失败")
                return
            }
            activity.prefs.edit().putBoolean("moji_weather_enabled", true)
                .putString("moji_weather_city_id", weatherCityIdState.value.trim())
                .putString("moji_weather_city_name", weatherCityNameState.value.trim())
                .putString("moji_weather_endpoint", weatherEndpointState.value.trim().ifBlank { "https://aliv18.data.moji.com/whapi/json/alicityweather/condition" })
                .putString("moji_weather_forecast_endpoint", weatherForecastEndpointState.value.trim().ifBlank { "https://aliv18.data.moji.com/whapi/json/alicityweather/forecast15days" })
                .apply()
            weatherBusyState.value = true
            val ctx = activity as Context
            val activity = activity
            val state = weatherBusyState
            activity.pool.execute {
                runCatching { MojiWeatherClient.queryConfigured(ctx, false) }.onSuccess { result ->
                activity.main.post {
                    state.value = false
                    activity.toast("天气查询成功：${result.lineSequence().firstOrNull().orEmpty()}")
                }
            }.onFailure { error ->
                activity.main.post {
                    state.value = false
                    // Uses friendlyError when the exception carries no message.
                    activity.toast("天气查询失败：${error.message ?: MainActivity.friendlyError(error)}")
                }
            }
        }
    }
}
