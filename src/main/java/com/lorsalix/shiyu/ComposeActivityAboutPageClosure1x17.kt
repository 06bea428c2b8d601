package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** About page list item: the data and backup guide step. */
internal class ComposeActivityAboutPageClosure1x17(
  private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    // The hardcoded Chinese strings describe on-device storage, encrypted backup, restore and a
    // rescue export.
    activity.GuideStep(
          "数据",
          "本地与备份",
          "数据默认保存在设备，可加密备份、恢复，并在异常时导出抢救包。")
  }
}
