package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.runtime.Composable

internal class ComposeActivityAppBehaviorPageClosure1x2(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        host.SettingButton(Icons.Outlined.Tune, "新对话默认设置", "新建对话时使用的回复方式与主动消息", ComposeActivityAppBehaviorPageClosure1x2x1(host))
    }
}
