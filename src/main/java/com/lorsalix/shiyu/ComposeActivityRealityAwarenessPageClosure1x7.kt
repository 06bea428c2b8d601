/*
 * Shows a fixed privacy banner through activity.InfoBanner. It states that the time comes only
 * from the device clock and that weather lookups send just the city ID to the configured endpoint.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.runtime.Composable

class ComposeActivityRealityAwarenessPageClosure1x7(private val activity: ComposeActivity) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.PrivacyTip, "隐私边界", "当前时间只来自设备时钟；天气仅发送城市 ID 到你配置的墨迹天气接口，应用不会读取定位、日历、联系人或其他 App 数据。")
    }
}
