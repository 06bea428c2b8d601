package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The switch for character tools (local tools and remote MCP). */
internal fun ComposeActivityMcpToolsPageClosure1x2(enabled: MutableState<Boolean>, activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(12.dp)) {
            activity.ChatSettingSwitch("启用角色工具", "角色可在对话中调用本地工具与 MCP 服务", enabled.value, ComposeActivityMcpToolsPageClosure1x2x1x1x2(activity, enabled))
        }
    }
}
