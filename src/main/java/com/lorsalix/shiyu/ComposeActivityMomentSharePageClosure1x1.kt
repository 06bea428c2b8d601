package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable

internal class ComposeActivityMomentSharePageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Share, "分享一条朋友圈", "选中的动态会作为卡片发到当前对话，角色会看到它并回应。")
    }
}
