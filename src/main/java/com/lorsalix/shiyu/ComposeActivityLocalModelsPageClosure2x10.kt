package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ComposeActivityLocalModelsPageClosure2x10(private val activity: ComposeActivity) :
    Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(
      `$this$item`: LazyItemScope,
      composer: Composer,
      `$changed`: Int,
  ) {
    if ((`$changed` and 81) != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
            -1894455504,
            `$changed`,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.LocalModelsPage.<anonymous>.<anonymous> (ComposeActivity.kt:2875)",
        )
      }
      activity.InfoBanner(
          Icons.Outlined.Info,
          "支持的导入格式",
          "对话模型支持 GGUF；App 内生图支持 Stable Diffusion 的 GGUF、SafeTensors 和 CKPT 文件。",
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
