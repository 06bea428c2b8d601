/*
 * Acts as a composable lazy-list item that draws the About page's chat step through the activity's
 * GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the chat guide step. */
internal class ComposeActivityAboutPageClosure1x11(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // Three fixed literals go to GuideStep positionally, ending with a sentence listing the
    // private and group chat features.
    activity.GuideStep(
          "聊天",
          "角色对话",
          "私聊、群聊、主动消息、长期记忆、语音回复与多媒体消息。")
  }
}
