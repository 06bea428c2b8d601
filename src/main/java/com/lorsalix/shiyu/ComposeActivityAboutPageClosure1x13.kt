package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/** About page list item: the music guide step. */
internal class ComposeActivityAboutPageClosure1x13(
  private val activity: ComposeActivity,
) : Lambda<Unit>(3), (LazyItemScope, Composer, Int) -> Unit {
  override fun invoke(
    scope: LazyItemScope,
    composer: Composer,
    changed: Int,
  ) {
    // Nothing changed since the last composition, so the group can be skipped.
    if ((changed and 81) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(
            1819248156,
            changed,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.AboutPage.<anonymous>.<anonymous> (ComposeActivity.kt:3907)",
        )
      }
      activity.GuideStep(
          "音乐",
          "一起听歌",
          "登录网易云后搜索歌曲和歌单，邀请一个或多个角色边听边聊。",
          composer,
          4534,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
