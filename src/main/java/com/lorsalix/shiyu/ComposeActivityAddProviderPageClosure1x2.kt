/*
 * Builds the lazy-list item that shows the section title above the quick-fill presets.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityAddProviderPageClosure1x2(
    activity: ComposeActivity
): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("快速填充")
}
