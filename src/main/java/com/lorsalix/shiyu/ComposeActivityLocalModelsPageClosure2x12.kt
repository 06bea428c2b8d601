package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ComposeActivityLocalModelsPageClosure2x12(
    private val activity: ComposeActivity,
    private val mirror: MutableState<String>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(
      `$this$item`: LazyItemScope,
      composer: Composer,
      `$changed`: Int,
  ) {
    if ((`$changed` and 81) != 16 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
            632157461,
            `$changed`,
            -1,
            "com.lorsalix.shiyu.ComposeActivity.LocalModelsPage.<anonymous>.<anonymous> (ComposeActivity.kt:2877)",
        )
      }
      val mirrorText = ComposeActivity.readMirror(mirror)
      composer.startReplaceableGroup(-708089144)
      val state = mirror
      // The change callback is created once and kept across recompositions
      var remembered = composer.rememberedValue()
      if (remembered == Composer.Empty) {
        remembered = { it: String -> ComposeActivity.writeMirror(state, it.take(500)) }
        composer.updateRememberedValue(remembered)
      }
      val onValueChange = remembered as (String) -> Unit
      composer.endReplaceableGroup()
      activity.StyledField(
          mirrorText,
          onValueChange,
          "镜像地址（留空使用官方；支持 {url} 占位符）",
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
