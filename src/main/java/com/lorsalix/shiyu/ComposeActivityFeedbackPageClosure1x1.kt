/*
 * Shows the privacy banner on the feedback page, with text chosen by includeLogs: it either lists
 * what attached logs contain and exclude, or states that no error logs are sent.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityFeedbackPageClosure1x1(
    private val activity: ComposeActivity,
    private val includeLogs: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.PrivacyTip,
            "由你决定是否附带日志",
            if (includeLogs.value) {
                "将附带 App 与 Android 版本、设备型号、最近错误和闪退保护记录；日志会先脱敏，不会读取或附加本地聊天、角色卡、API Key、账号或设备唯一 ID。"
            } else {
                "当前仅发送反馈类别、正文、App 版本和可选联系方式；不会附带错误日志。"
            }
        )
    }
}
