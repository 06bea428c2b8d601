/*
 * Builds the lazy-list item that shows the section heading above the activity choices.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityWorldActivityPageClosure2x4(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("选择活动")
}
