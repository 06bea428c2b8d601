/*
 * Produces a lazy-list item that shows one section heading by calling SectionTitle on the given
 * activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityAuxiliaryModelsPageClosure1x7(
    activity: ComposeActivity,
): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("听觉辅助")
}
