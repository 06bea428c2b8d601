package com.lorsalix.shiyu

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.material3.Text__4IGK_g
import kotlin.jvm.functions.Function2

internal class ComposeActivityWorldWardrobePageClosure1x2x1x2x2(
    val role: MainActivity.Card
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
     if ((changed and 0xb) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
     } else {
      if (isTraceInProgress()) { traceEventStart(-1028108797, changed, -1, "com.lorsalix.shiyu.ComposeActivity.WorldWardrobePage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:2063)") }
      Text__4IGK_g(role.name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 3072, 122878)
      if (isTraceInProgress()) { traceEventEnd() }
     }
    }
}
