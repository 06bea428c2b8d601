package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function3

internal class ComposeActivityWorldWardrobePageClosure1x1(
    val activity: ComposeActivity
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
     if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
     } else {
      if (isTraceInProgress()) { traceEventStart(-1296645, changed, -1, "com.lorsalix.shiyu.ComposeActivity.WorldWardrobePage.<anonymous>.<anonymous> (ComposeActivity.kt:2062)") }
      activity.EmptyState(Icons.Outlined.Checkroom, "还没有可换装的角色", "先在角色页导入或创建角色卡", composer, 0x11b0)
      if (isTraceInProgress()) { traceEventEnd() }
     }
    }
}
