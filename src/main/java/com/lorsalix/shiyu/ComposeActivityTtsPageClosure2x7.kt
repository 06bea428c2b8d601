package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

// Shown when the device reports no TTS engine.
internal class ComposeActivityTtsPageClosure2x7(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Info,
            "未检测到 TTS 引擎",
            "可在系统设置中安装语音引擎与语言包，或改用在线 TTS。"
        )
    }
}
