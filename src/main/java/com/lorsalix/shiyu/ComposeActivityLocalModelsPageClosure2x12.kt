/*
 * Supplies the mirror address field as one lazy-list item. The shown text is read from mirror
 * through ComposeActivity.readMirror, and each edit is written back through
 * ComposeActivity.writeMirror. The label says an empty value means the official source and that
 * {url} may appear as a placeholder.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ComposeActivityLocalModelsPageClosure2x12(
    private val activity: ComposeActivity,
    private val mirror: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(`$this$item`: LazyItemScope) {
    run {
      val mirrorText = ComposeActivity.readMirror(mirror)
      val state = mirror
      // The change callback is created once and kept across recompositions
      val onValueChange = remember { { it: String -> ComposeActivity.writeMirror(state, it.take(500)) } }
      activity.StyledField(
          mirrorText,
          onValueChange,
          "镜像地址（留空使用官方；支持 {url} 占位符）",
      )
    }
  }
}
