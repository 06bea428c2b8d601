package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the app info section title. */
internal class ComposeActivityAboutPageClosure1x1(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  /**
   * Runs as one lazy list item. The item scope goes unused. The title renders through the
   * activity's SectionTitle.
   */
  @Composable
  override fun invoke(scope: LazyItemScope) {
    activity.SectionTitle("应用信息")
  }
}
