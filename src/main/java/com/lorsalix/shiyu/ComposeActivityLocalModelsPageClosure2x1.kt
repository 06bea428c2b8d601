package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ComposeActivityLocalModelsPageClosure2x1(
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
            -1681612337,
            `$changed`,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.LocalModelsPage.<anonymous>.<anonymous> (ComposeActivity.kt:2862)",
        )
      }
      activity.InfoBanner(
          Icons.Outlined.PhoneAndroid,
          "模型在 App 内直接推理",
          "对话使用 llama.cpp，生图使用 stable-diffusion.cpp；均不需要 API、网络或外部服务。要求 Android 8.0 以上设备。",
          composer,
          0x11b0,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
