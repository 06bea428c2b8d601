package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/** About page list item: the moments and diary guide step. */
internal class ComposeActivityAboutPageClosure1x15(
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
            896080730,
            changed,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.AboutPage.<anonymous>.<anonymous> (ComposeActivity.kt:3909)",
        )
      }
      activity.GuideStep(
          "内容",
          "朋友圈与日记",
          "角色可以查看、发布、评论动态，也能记录和分享日记。",
          composer,
          4534,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
