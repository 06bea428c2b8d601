package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the character state guide step. */
internal class ComposeActivityAboutPageClosure1x12(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    activity.GuideStep(
          "角色",
          "角色状态",
          "按会话查看好感、信任、心情、精力、疲惫、兴趣与关系足迹。")
  }
}
