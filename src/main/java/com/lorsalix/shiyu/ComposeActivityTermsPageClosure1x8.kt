package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x8(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
            activity.GuideStep("7", "知识产权", "角色卡、图片与表情等素材的权利归原作者所有。导入或分享他人作品前，请确认已获得授权并遵守其使用规则。")
    }
}
