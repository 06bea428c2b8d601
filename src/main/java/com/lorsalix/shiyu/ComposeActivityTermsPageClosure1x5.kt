/*
 * Emits the terms step labelled 4, warning that locally stored cards, chats and settings can be
 * lost and should be backed up, via GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x5(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.GuideStep("4", "本地数据", "角色卡、聊天、记忆与设置主要保存在设备本地。卸载、清除数据或设备故障可能造成丢失，请自行备份。")
    }
}
