package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.runtime.Composable

/** LazyColumn item: screen refresh rate setting, opening the frame rate page on click. */
internal class ComposeActivityAppearancePageClosure1x9(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        run {
            val activity = activity
            val icon = Icons.Outlined.Speed
            // A stored rate of 0 or less means no preferred rate
            val refreshRateHz = activity.prefs.getInt("refresh_rate", 0).takeIf { it > 0 }
            val labelRefreshRate = if (refreshRateHz == null) "跟随系统" else "优先 ${refreshRateHz}Hz"
            activity.SettingButton(icon, "屏幕刷新率", labelRefreshRate, { activity.setComposePage(Page.FRAME_RATE) })
        }
    }

}
