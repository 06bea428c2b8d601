/*
 * Renders a lazy-list item that shows the activity's empty state, with an extension-off icon, a
 * title and a hint, when the MCP tools page has no servers.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExtensionOff
import androidx.compose.runtime.Composable

internal class ComposeActivityMcpToolsPageClosure1x11(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The title and hint are fixed literals; no server data is read here.
        activity.EmptyState(
            Icons.Outlined.ExtensionOff,
            "还没有 MCP 服务",
            "可在下方添加 HTTPS Streamable HTTP 端点",
        );
    }
}
