package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * “导入本地文件”分区标题
 */
internal fun ComposeActivityLocalModelsPageClosure2x8(
    activity: ComposeActivity,
): @Composable LazyItemScope.() -> Unit = {
    activity.SectionTitle("导入本地文件")
}
