/*
 * Acts as a composable function object for one lazy list item; invoking it ignores the item scope
 * and has the held activity draw a three-string GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the privacy guide step. */
internal class ComposeActivityAboutPageClosure1x18(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    activity.GuideStep(
          "隐私",
          "本地优先",
          "聊天内容不会上传到时遇服务器，仅发送给你配置的 API。")
  }
}
