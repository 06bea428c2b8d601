/*
 * Supplies a lazy-list item that draws a surface-coloured card with 15 dp rounded corners and
 * hands the card body to ComposeActivityRealityAwarenessPageClosure1x3x1 with the timezone state,
 * activity and enabled state this object was built with.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp

/**
 * 引导页中的圆角卡片项，卡片内容由 ComposeActivityRealityAwarenessPageClosure1x3x1 绘制
 */
internal class ComposeActivityRealityAwarenessPageClosure1x3(
    private val includeTimezoneState: MutableState<Boolean>,
    private val activity: ComposeActivity,
    private val enabledState: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
            // The item scope is not used; the content object gets the caller's own MutableState
            // instances, so both sides share one state rather than separate copies.
            Surface(
                shape = RoundedCornerShape(15.dp),
                color = MaterialTheme.colorScheme.surface,
                content = ComposeActivityRealityAwarenessPageClosure1x3x1(includeTimezoneState, activity, enabledState)
            )
    }
}
