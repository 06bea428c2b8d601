/*
 * Builds the lazy-list item for the activity page's intro banner, shown with the Diversity3
 * outline icon.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Diversity3
import androidx.compose.runtime.Composable

internal fun ComposeActivityWorldActivityPageClosure2x3(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(Icons.Outlined.Diversity3, "把陪伴变成共同经历", "活动会持续计时并保留历史；完成时由每位参与角色的 LLM 生成独立反馈。")
}
