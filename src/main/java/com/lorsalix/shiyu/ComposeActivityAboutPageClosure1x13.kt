/*
 * Acts as a composable lazy-list item that draws the About page's music step through the
 * activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the music guide step. */
internal class ComposeActivityAboutPageClosure1x13(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // The final literal says that songs and playlists are searched after a NetEase Cloud Music
    // login, with one or more characters invited.
    activity.GuideStep(
          "音乐",
          "一起听歌",
          "登录网易云后搜索歌曲和歌单，邀请一个或多个角色边听边聊。")
  }
}
