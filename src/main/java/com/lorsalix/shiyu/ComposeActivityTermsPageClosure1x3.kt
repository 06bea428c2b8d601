/*
 * Emits the terms step labelled 2, describing a local role-play chat client whose replies come
 * from user-configured APIs, via the activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x3(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.GuideStep("2", "服务说明", "时遇是一款本地角色扮演聊天客户端。用户需要自行配置兼容 API，AI 回复由所选第三方模型生成。")
    }
}
