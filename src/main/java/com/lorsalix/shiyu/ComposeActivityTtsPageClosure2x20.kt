/*
 * Renders one lazy-list item: an info banner whose icon, title and body show which
 * speech-recognition path can be used, based on two flags fixed at construction.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.CloudSync
import androidx.compose.runtime.Composable

internal class ComposeActivityTtsPageClosure2x20(
    private val activity: ComposeActivity,
    private val offlineModelInstalled: Boolean,
    private val systemRecognitionAvailable: Boolean
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The checks run in priority order, so when both flags are true the installed offline
        // model's texts win. The check icon appears if either flag is true, and the sync icon only
        // when neither is.
        activity.InfoBanner(
            if (offlineModelInstalled || systemRecognitionAvailable) Icons.Outlined.CheckCircle else Icons.Outlined.CloudSync,
            when {
                offlineModelInstalled -> "App 离线语音模型可用"
                systemRecognitionAvailable -> "系统语音识别可用"
                else -> "未检测到本地识别服务"
            },
            when {
                offlineModelInstalled -> "聊天麦克风会优先使用 Vosk 小模型，录音不离开设备。"
                systemRecognitionAvailable -> "可优先调用设备本地识别；是否完全离线取决于手机安装的语音服务与语言包。"
                else -> "可下载 App 小模型，或启用在线识别回退。"
            }
        )
    }
}
