/*
 * Supplies one lazy-list item that holds only the fixed section heading for download acceleration,
 * drawn through activity.SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class ComposeActivityLocalModelsPageClosure2x11(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(`$this$item`: LazyItemScope) {
    run {
      // The item scope receiver goes unused, and the heading text is a constant.
      activity.SectionTitle("下载加速")
    }
  }
}
