/*
 * Emits the heading above the protocol choices in the image generation list, delegating all
 * drawing to the activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityImageGenerationPageClosure1x11(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope
    ) {
        activity.SectionTitle("接口协议")
    }
}
