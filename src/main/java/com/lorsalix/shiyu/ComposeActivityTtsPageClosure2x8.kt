package com.lorsalix.shiyu

import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable

// Opens the system's text-to-speech settings (engines, language packs).
internal class ComposeActivityTtsPageClosure2x8(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.SettingButton(Icons.Outlined.Settings, "系统 TTS 设置", "安装语言包或更换系统默认引擎") {
            runCatching { activity.startActivity(Intent("com.android.settings.TTS_SETTINGS")) }
                .onFailure { activity.toast("无法打开系统 TTS 设置") }
        }
    }
}
