package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityTermsPageClosure1x9(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
            activity.GuideStep("8", "免责与责任", "时遇按现状提供，不保证服务不中断或内容无误。因第三方 API、网络或用户自行导入的内容产生的损失，由相应责任方承担。")
    }
}
