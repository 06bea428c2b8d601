package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the games and activities guide step. */
internal class ComposeActivityAboutPageClosure1x14(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    activity.GuideStep(
          "世界",
          "游戏与活动",
          "邀请角色玩五子棋、井字棋、抽鬼牌，或一起学习与旅行。")
  }
}
