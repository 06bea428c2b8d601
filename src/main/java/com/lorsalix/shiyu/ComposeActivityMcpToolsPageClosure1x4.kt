package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Code
import androidx.compose.runtime.Composable

internal fun ComposeActivityMcpToolsPageClosure1x4(activity: ComposeActivity): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(Icons.Outlined.Code, "读取项目配置", "粘贴公开 GitHub 项目或配置文件链接，读取其中 .mcp.json、mcp.json、server.json 或 .vscode/mcp.json 的 HTTPS 服务。")
}
