package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Whether roles are told the present time, and with the time zone.
internal fun ComposeActivityRealityAwarenessPageClosure1x3x1(
    includeTimezoneState: MutableState<Boolean>,
    activity: ComposeActivity,
    enabledState: MutableState<Boolean>
): @Composable () -> Unit = {
    Column(Modifier.fillMaxWidth().padding(15.dp)) {
        activity.ChatSettingSwitch("现实时间感知", "回复时让角色知道现在的日期和时段", enabledState.value, ComposeActivityRealityAwarenessPageClosure1x2x1x1x2(activity, enabledState))
        if (enabledState.value) activity.ChatSettingSwitch("包含时区", "跨时区聊天时更准确", includeTimezoneState.value) {
            includeTimezoneState.value = it
            activity.prefs.edit().putBoolean("reality_include_timezone", it).apply()
        }
    }
}
