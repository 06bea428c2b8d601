/*
 * Draws the settings row for character tools and MCP, reading its state from host.prefs, and a
 * click sets host.composePage to Page.MCP_TOOLS.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Extension
import androidx.compose.runtime.Composable

internal class ComposeActivityApiPageClosure1x5(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // character_tools_enabled defaults to true, so the enabled text shows until false is
        // stored. Its server count is the number of entries from McpToolClient.servers(host) whose
        // enabled is set, and it is worked out again on each recomposition.
        host.SettingButton(
            icon = Icons.Outlined.Extension,
            title = "角色工具与 MCP",
            subtitle = if (host.prefs.getBoolean("character_tools_enabled", true)) {
                // number of enabled remote MCP servers
                "已开启 · ${McpToolClient.servers(host).count { it.enabled }} 个远程服务"
            } else {
                "未开启 · 本地工具与远程 MCP"
            },
            onClick = { host.composePage = Page.MCP_TOOLS })
    }
}
