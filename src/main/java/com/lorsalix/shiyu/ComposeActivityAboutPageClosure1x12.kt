package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

/** About page list item: the character state guide step. */
internal class ComposeActivityAboutPageClosure1x12(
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
            133348221,
            changed,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.AboutPage.<anonymous>.<anonymous> (ComposeActivity.kt:3906)",
        )
      }
      activity.GuideStep(
          "角色",
          "角色状态",
          "按会话查看好感、信任、心情、精力、疲惫、兴趣与关系足迹。",
          composer,
          4534,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
