/*
 * Supplies one lazy-list item: a banner drawn by activity.InfoBanner with a phone icon. Its
 * heading and body say that chat and image models run inside the app, without any API, network or
 * outside service, and that Android 8.0 or later is needed.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

/**
 * Holds only the activity whose InfoBanner draws the row. The item scope receiver is never used.
 */
internal class ComposeActivityLocalModelsPageClosure2x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(`$this$item`: LazyItemScope) {
    run {
      activity.InfoBanner(
          Icons.Outlined.PhoneAndroid,
          "模型在 App 内直接推理",
          "对话使用 llama.cpp，生图使用 stable-diffusion.cpp；均不需要 API、网络或外部服务。要求 Android 8.0 以上设备。",
      )
    }
  }
}
