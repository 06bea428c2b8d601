/*
 * Renders the form's section heading: the add-provider title when editing id is null, and the
 * edit-provider title when it holds any id.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// ComposeActivity.kt:3101 — SectionTitle("新增供应商" or "编辑供应商")
internal class ComposeActivityImageGenerationPageClosure1x9(
    private val activity: ComposeActivity,
    private val editingIdDelegate: MutableState<String?>
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // Reading .value during composition subscribes this item, so setting or clearing the editing
    // id recomposes the heading.
    val editingId = this@ComposeActivityImageGenerationPageClosure1x9.editingIdDelegate.value
    activity.SectionTitle(title = (if (editingId == null) "新增供应商" else "编辑供应商"))
  }
}
