/*
 * Emits a fixed section heading for the runtime device choices as one lazy list item, using the
 * activity's SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityImageGenerationPageClosure1x16(val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.run { SectionTitle("运行设备") }
    }
}
