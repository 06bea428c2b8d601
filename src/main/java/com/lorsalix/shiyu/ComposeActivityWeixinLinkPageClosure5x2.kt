/*
 * Returns a lazy-list item lambda that draws the fixed section heading 添加角色 Bot through the
 * activity's SectionTitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ComposeActivityWeixinLinkPageClosure5x2(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("添加角色 Bot")
}
