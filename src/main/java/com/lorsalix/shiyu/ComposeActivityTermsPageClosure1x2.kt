/*
 * Emits the terms step labelled 1, which limits use to adults aged 18 or over, by handing the
 * label, title and text to the activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x2(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.GuideStep("1", "成年用户限制", "时遇仅供已满 18 周岁的成年人使用。未成年人不得注册式确认、绕过年龄提示或使用本应用；监护人发现未成年人使用时应立即停止并清除相关数据。")
    }
}
