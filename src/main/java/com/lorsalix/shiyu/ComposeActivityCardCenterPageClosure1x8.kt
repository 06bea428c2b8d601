/*
 * Lazy-list item for guide step 3, which starts a separate chat from a card; GuideStep on the
 * activity draws it and the scope is ignored.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityCardCenterPageClosure1x8(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.GuideStep(
            "3",
            "开始聊天",
            "点击角色卡创建独立会话，历史记录互不影响。"
        )
    }
}
