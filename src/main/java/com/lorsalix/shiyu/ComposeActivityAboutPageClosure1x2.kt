package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

/** About page list item: the current version entry, which does nothing when clicked. */
internal class ComposeActivityAboutPageClosure1x2(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    activity.SettingButton(
          icon = Icons.Outlined.Info,
          title = "当前版本",
          subtitle = "0.8.1 · Android Compose",
          onClick = {}
      )
  }
}
