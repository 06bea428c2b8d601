/*
 * Renders one lazy-list item holding the section title App 内推理参数 (in-App inference parameters)
 * through the activity's SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityLocalModelsPageClosure2x5(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("App 内推理参数")
    }
}
