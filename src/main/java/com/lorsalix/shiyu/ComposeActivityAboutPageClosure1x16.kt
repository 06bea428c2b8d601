/*
 * Acts as a composable lazy-list item that draws the About page's extensions step through the
 * activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the extensions guide step. */
internal class ComposeActivityAboutPageClosure1x16(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // The final literal mentions the desktop pet, voice calls, screen sharing, and WeChat or QQ
    // Bot connections.
    activity.GuideStep(
          "扩展",
          "桌宠与外部连接",
          "使用桌宠、语音通话、屏幕分享，并可接入微信或 QQ Bot。")
  }
}
