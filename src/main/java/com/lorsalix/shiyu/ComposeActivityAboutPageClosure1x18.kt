package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/** About page list item: the privacy guide step. */
internal class ComposeActivityAboutPageClosure1x18(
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
            1658813239,
            changed,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.AboutPage.<anonymous>.<anonymous> (ComposeActivity.kt:3912)",
        )
      }
      activity.GuideStep(
          "隐私",
          "本地优先",
          "聊天内容不会上传到时遇服务器，仅发送给你配置的 API。",
          composer,
          4534,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
