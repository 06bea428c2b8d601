/*
 * Renders the connection test outcome as a banner, treating any result text that begins with "失败"
 * as a failure and anything else as success.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun ComposeActivityAddProviderPageClosure1x17(
    activity: ComposeActivity,
    testResult: MutableState<String>
): @Composable LazyItemScope.() -> Unit = {
    val failed = testResult.value.startsWith("失败")
    activity.InfoBanner(
        if (failed) Icons.Outlined.ErrorOutline else Icons.Outlined.CheckCircle,
        if (failed) "连接测试失败" else "模型已响应",
        testResult.value
    )
}
