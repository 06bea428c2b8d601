package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the moments and diary guide step. */
internal class ComposeActivityAboutPageClosure1x15(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    activity.GuideStep(
          "内容",
          "朋友圈与日记",
          "角色可以查看、发布、评论动态，也能记录和分享日记。")
  }
}
