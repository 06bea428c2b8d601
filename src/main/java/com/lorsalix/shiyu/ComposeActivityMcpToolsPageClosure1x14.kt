package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NetworkCheck
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal fun ComposeActivityMcpToolsPageClosure1x14(activity: ComposeActivity, testStatus: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(Icons.Outlined.NetworkCheck, "连接测试", ComposeActivity.mcpToolsPageTestStatus(testStatus))
}
