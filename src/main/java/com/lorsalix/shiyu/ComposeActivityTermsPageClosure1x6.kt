/*
 * Emits the terms step labelled 5, on AI content and emotional risks and not replacing
 * professional services, via the activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x6(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        activity.GuideStep("5", "AI 与情感风险", "模型可能生成错误、冒犯、成人或其他不适当内容，也可能表现出拟人化关系。AI 不是现实人物，不应替代现实社交、心理支持或医疗、法律、财务等专业服务。")
    }
}
