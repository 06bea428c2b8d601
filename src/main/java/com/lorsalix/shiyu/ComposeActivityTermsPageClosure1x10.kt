/*
 * Emits the terms step labelled 9, on terms changing with updates and age or major-risk changes
 * needing re-confirmation, through the activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x10(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.GuideStep("9", "协议变更", "功能、兼容性和条款可能随版本更新调整。涉及年龄或重要风险的条款更新后，应用会再次要求明确确认。")
    }
}
