package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HealthAndSafety
import androidx.compose.runtime.Composable

class ComposeActivityDataRescuePageClosure2x1(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
       activity.InfoBanner(
           Icons.Outlined.HealthAndSafety,
           "本地数据需要抢救",
           "时遇暂停了所有后台写入，避免覆盖原始数据。请先导出抢救包，再尝试修复、旧版副本或已有备份。"
       )
    }
}
