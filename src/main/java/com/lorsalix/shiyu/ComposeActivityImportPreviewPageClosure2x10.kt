/*
 * Renders the fixed heading of the world book section in the import preview. It reads no state, so
 * recomposition never changes it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// ComposeActivity.kt:1715 — SectionTitle("世界书信息")
internal class ComposeActivityImportPreviewPageClosure2x10(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    activity.SectionTitle(title = "世界书信息")
  }
}
