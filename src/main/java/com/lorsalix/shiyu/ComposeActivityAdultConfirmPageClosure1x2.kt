/*
 * Lazy-list item that draws the guide step labelled "1" through activity.GuideStep, ignoring its
 * scope argument.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityAdultConfirmPageClosure1x2(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.GuideStep("1", "AI 不是现实人物", "角色的情感、关系与承诺均为模型生成，请勿将其替代现实社交、心理支持或专业意见。")
    }
}
