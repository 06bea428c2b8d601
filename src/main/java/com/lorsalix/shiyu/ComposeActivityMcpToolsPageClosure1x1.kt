/*
 * Renders the tool-calling info banner as a lazy list item, handing the activity's InfoBanner an
 * Extension icon, a fixed title and a fixed description of the available tools.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Extension
import androidx.compose.runtime.Composer

internal class ComposeActivityMcpToolsPageClosure1x1(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Extension, "工具调用", "角色可使用关系、日记、定位等本地工具，也可连接支持 Streamable HTTP 的 HTTPS MCP 服务。")
    }
}
