package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the compatible API guide step. */
internal class ComposeActivityAboutPageClosure1x19(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // The body advertises OpenAI Chat Completions, model listing and streaming. Update it if
    // client support changes.
    activity.GuideStep(
          "开放",
          "兼容接口",
          "支持 OpenAI Chat Completions、模型列表和流式输出。")
  }
}
