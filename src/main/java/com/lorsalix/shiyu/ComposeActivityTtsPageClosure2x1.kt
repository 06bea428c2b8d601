package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.runtime.Composable

internal class ComposeActivityTtsPageClosure2x1(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.RecordVoiceOver,
            "朗读角色回复",
            "本地引擎使用手机已安装的 TTS，离线可用；在线 TTS 调用 OpenAI 兼容的 /audio/speech 接口。"
        )
    }
}
