package com.lorsalix.shiyu

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function2

internal class ComposeActivityWorldWardrobePageClosure1x2x1x2x3(
    val activity: ComposeActivity,
    val role: MainActivity.Card
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
     if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
     } else {
      if (isTraceInProgress()) { traceEventStart(-333103264, changed, -1, "com.lorsalix.shiyu.ComposeActivity.WorldWardrobePage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:2063)") }
      activity.RoleAvatar(role, 24, composer, 568)
      if (isTraceInProgress()) { traceEventEnd() }
     }
    }
}
