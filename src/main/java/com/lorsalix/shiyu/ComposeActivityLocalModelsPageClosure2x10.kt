/*
 * Supplies one lazy-list item: an info banner listing supported import formats. Chat models take
 * GGUF, and in-app image generation takes Stable Diffusion GGUF, SafeTensors and CKPT files.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ComposeActivityLocalModelsPageClosure2x10(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(`$this$item`: LazyItemScope) {
    run {
      // The receiver scope is unused, so the banner gets no item-level modifiers such as
      // animation.
      activity.InfoBanner(
          Icons.Outlined.Info,
          "支持的导入格式",
          "对话模型支持 GGUF；App 内生图支持 Stable Diffusion 的 GGUF、SafeTensors 和 CKPT 文件。",
      )
    }
  }
}
