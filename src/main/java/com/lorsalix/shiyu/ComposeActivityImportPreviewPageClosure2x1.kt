/*
 * Shows a banner stating that a character card was parsed and asking the user to check the content
 * below. The detected text is appended after the recognized label exactly as given.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FactCheck
import androidx.compose.runtime.Composable

// ComposeActivity.kt:1707 — InfoBanner shown after a character card was parsed
internal class ComposeActivityImportPreviewPageClosure2x1(
    private val activity: ComposeActivity,
    private val detected: String
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // detected is interpolated unchanged. Any formatting or separators must already be present in
    // the string passed in.
    activity.InfoBanner(icon = Icons.Outlined.FactCheck, title = "已解析角色卡", text = "请核对下方内容。已识别：$detected")
  }
}
