/*
 * Emits the heading for the local generation parameters section inside a lazy list item,
 * delegating the drawing to the host activity's SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 生图页面中“本地生成参数”区段的标题项。
 *
 * @param activity 宿主 [ComposeActivity] 实例。
 */
internal class ComposeActivityImageGenerationPageClosure1x25(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("本地生成参数")
    }
}
