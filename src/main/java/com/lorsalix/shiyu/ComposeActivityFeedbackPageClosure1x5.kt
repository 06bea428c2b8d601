package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityFeedbackPageClosure1x5(
    private val activity: ComposeActivity,
    private val includeLogs: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.ChatSettingSwitch("附带诊断日志", "帮助定位闪退和接口错误，日志会先脱敏", includeLogs.value) { includeLogs.value = it }
    }
}
