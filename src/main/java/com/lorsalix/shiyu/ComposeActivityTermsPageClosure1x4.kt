/*
 * Emits the terms step labelled 3, stating that API providers govern pricing, limits, privacy and
 * availability and keys need care, via GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x4(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.GuideStep("3", "第三方 API", "API 的价格、限额、隐私、年龄要求和可用性由供应商负责。使用前请阅读对应供应商条款，并妥善保管 API Key。")
    }
}
