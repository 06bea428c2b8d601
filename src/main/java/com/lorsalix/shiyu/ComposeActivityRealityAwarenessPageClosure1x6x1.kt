package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The Moji weather settings: on/off, city, AppCode and the two endpoints; test a query or save.
internal fun ComposeActivityRealityAwarenessPageClosure1x6x1(
    activity: ComposeActivity,
    weatherEnabled: MutableState<Boolean>,
    weatherCityName: MutableState<String>,
    weatherCityId: MutableState<String>,
    weatherAppCode: MutableState<String>,
    weatherEndpoint: MutableState<String>,
    weatherForecastEndpoint: MutableState<String>,
    weatherBusy: MutableState<Boolean>,
): @Composable () -> Unit = {
    Column(Modifier.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        activity.ChatSettingSwitch("墨迹天气", "角色可查询所在城市的实时天气与预报", weatherEnabled.value, ComposeActivityRealityAwarenessPageClosure1x6x1x1x1x2(activity, weatherEnabled))
        if (weatherEnabled.value) {
            activity.StyledField(weatherCityName.value, ComposeActivityRealityAwarenessPageClosure1x6x1x1x2x1(weatherCityName), "城市名称")
            activity.StyledField(weatherCityId.value, ComposeActivityRealityAwarenessPageClosure1x6x1x1x3x1(weatherCityId), "城市 ID")
            activity.StyledField(weatherAppCode.value, ComposeActivityRealityAwarenessPageClosure1x6x1x1x4x1(weatherAppCode), "AppCode")
            activity.StyledField(weatherEndpoint.value, ComposeActivityRealityAwarenessPageClosure1x6x1x1x5x1(weatherEndpoint), "实况天气接口（留空用默认）")
            activity.StyledField(weatherForecastEndpoint.value, ComposeActivityRealityAwarenessPageClosure1x6x1x1x6x1(weatherForecastEndpoint), "预报接口（留空用默认）")
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val row = this
                OutlinedButton(
                    onClick = ComposeActivityRealityAwarenessPageClosure1x6x1x1x7x1(activity, row, weatherCityId, weatherAppCode, weatherCityName, weatherEndpoint, weatherForecastEndpoint, weatherBusy),
                    enabled = !weatherBusy.value, modifier = Modifier.weight(1f)
                ) { ComposeActivityRealityAwarenessPageClosure1x6x1x1x7x2(weatherBusy)(this) }
                Button(
                    onClick = { ComposeActivityRealityAwarenessPageClosure1x6x1x1x7x3(activity, row, weatherCityId, weatherAppCode, weatherCityName, weatherEndpoint, weatherForecastEndpoint)() },
                    modifier = Modifier.weight(1f)
                ) { Text("保存", maxLines = 1) }
            }
        }
    }
}
