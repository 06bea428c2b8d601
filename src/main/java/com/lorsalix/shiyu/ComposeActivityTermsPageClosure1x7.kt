/*
 * Emits the terms step labelled 6, forbidding illegal, infringing, fraudulent or harassing use,
 * through the activity's GuideStep; the step label is a fixed string.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x7(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.GuideStep("6", "合规使用", "不得利用时遇生成、传播违法内容，不得侵害他人隐私、版权、人格权或用于欺诈、骚扰及其他伤害行为。")
    }
}
