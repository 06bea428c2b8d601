/*
 * Supplies a lazy-list item that shows the weather API section heading through the activity's
 * SectionTitle; the item scope passed in is never used.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * 墨迹天气 API 分组标题项
 */
internal class ComposeActivityRealityAwarenessPageClosure1x5(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
            activity.SectionTitle("墨迹天气 API")
    }
}
