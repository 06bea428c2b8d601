package com.lorsalix.shiyu

import androidx.compose.foundation.layout.padding_VpY3zN4
import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

// Shows the latest message, cut to 160 characters and at most 3 lines.
internal class ComposeActivityTogetherListenPageClosure5x3x2x1x1x1x4x1(
    private val latest: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        if ((i and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2034007486, i, -1, "com.lorsalix.shiyu.ComposeActivity.TogetherListenPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposeActivity.kt:2747)")
            }
            val s = latest.take(160)
            val modifier = padding_VpY3zN4(Modifier, Dp.constructor_impl(13f), Dp.constructor_impl(9f))
            val textUnit = 12.sp
            Text__4IGK_g(s, modifier, Color.Companion.getWhite_0d7_KjU(), textUnit, null, null, null, 0L, null, null, 17.sp, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 3, 0, null, null, composer, 3504, 3126, 119792)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
