/*
 * Saves the weather settings when invoked. It first checks that the city ID and AppCode are filled
 * in. It then stores the trimmed AppCode through activity.secure and writes the other fields to
 * activity.prefs. The secret is written first, so if that write fails the method stops before any
 * preference changes, including the enabled flag.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

class ComposeActivityRealityAwarenessPageClosure1x6x1x1x7x3(
    private val activity: ComposeActivity,
    private val rowScope: RowScope,
    private val weatherCityIdDelegate: MutableState<String>,
    private val weatherAppCodeDelegate: MutableState<String>,
    private val weatherCityNameDelegate: MutableState<String>,
    private val weatherEndpointDelegate: MutableState<String>,
    private val weatherForecastEndpointDelegate: MutableState<String>,
) {
    operator fun invoke() {
            // Input made only of whitespace counts as missing. The city name and both endpoints
            // are allowed to be empty.
            if (weatherCityIdDelegate.value.isBlank() || weatherAppCodeDelegate.value.isBlank()) {
                activity.toast("请填写城市 ID 和 AppCode")
            } else {
                runCatching { activity.secure.putNamed("moji_weather_app_code", weatherAppCodeDelegate.value.trim()) }
                    .onFailure { activity.toast("AppCode 保存失败"); return }
                // The enabled flag is always written as true here rather than read from the toggle
                // state. apply() writes the preferences asynchronously.
                activity.prefs.edit()
                    .putBoolean("moji_weather_enabled", true)
                    .putString("moji_weather_city_id", weatherCityIdDelegate.value.trim())
                    .putString("moji_weather_city_name", weatherCityNameDelegate.value.trim())
                    .putString("moji_weather_endpoint", weatherEndpointDelegate.value.trim().ifBlank { "https://aliv18.data.moji.com/whapi/json/alicityweather/condition" })
                    .putString("moji_weather_forecast_endpoint", weatherForecastEndpointDelegate.value.trim().ifBlank { "https://aliv18.data.moji.com/whapi/json/alicityweather/forecast15days" })
                    .apply()
                activity.toast("墨迹天气设置已保存")
            }
    }
}
