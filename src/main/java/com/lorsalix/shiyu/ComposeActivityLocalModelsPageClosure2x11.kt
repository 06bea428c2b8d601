package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ComposeActivityLocalModelsPageClosure2x11(
    private val activity: ComposeActivity,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(
      `$this$item`: LazyItemScope,
      composer: Composer,
      `$changed`: Int,
  ) {
    if ((`$changed` and 81) != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
            -2005803594,
            `$changed`,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.LocalModelsPage.<anonymous>.<anonymous> (ComposeActivity.kt:2876)",
        )
      }
      activity.SectionTitle("下载加速", composer, 70)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
