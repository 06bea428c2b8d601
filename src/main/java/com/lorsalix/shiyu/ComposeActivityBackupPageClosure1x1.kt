package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable

internal class ComposeActivityBackupPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Lock,
            "完整备份",
            "包含角色、对话、记忆、日记与全部设置。设置密码后备份会加密，并一起保存 API Key；未设密码的备份不含 API Key。背景图片与表情文件不在备份中。"
        )
    }
}
