package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/** About page list item: the compatible API guide step. */
internal class ComposeActivityAboutPageClosure1x19(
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
            -950254122,
            changed,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.AboutPage.<anonymous>.<anonymous> (ComposeActivity.kt:3913)",
        )
      }
      activity.GuideStep(
          "开放",
          "兼容接口",
          "支持 OpenAI Chat Completions、模型列表和流式输出。",
          composer,
          4534,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
