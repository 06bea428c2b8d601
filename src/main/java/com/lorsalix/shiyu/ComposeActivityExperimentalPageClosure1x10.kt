/*
 * Renders one lazy-list row that holds only the section title for the global glass-material
 * settings.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityExperimentalPageClosure1x10(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.SectionTitle("全局玻璃材质")
    }
}
