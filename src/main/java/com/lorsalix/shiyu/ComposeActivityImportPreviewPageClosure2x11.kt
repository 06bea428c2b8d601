/*
 * Shows a fixed banner with a book icon stating that no world book was recognized, because the
 * file has no recognizable world book fields. It reads no state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.runtime.Composable

// ComposeActivity.kt:1716 — InfoBanner("未识别到世界书")
internal class ComposeActivityImportPreviewPageClosure2x11(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // Title and body are constant strings, so this item has no input that could change what it
    // displays.
    activity.InfoBanner(icon = Icons.Outlined.MenuBook, title = "未识别到世界书", text = "该文件没有可识别的世界书字段。")
  }
}
