package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One saved MCP server: name, endpoint, on/off, connection test and delete. */
internal fun ComposeActivityMcpToolsPageClosure1x13x1(
    server: McpToolClient.Server,
    servers: ArrayList<McpToolClient.Server>,
    activity: ComposeActivity,
    revision: MutableIntState,
    testingId: MutableState<String>,
    testStatus: MutableState<String>,
): @Composable () -> Unit = {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(server.name, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(server.endpoint, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
                Switch(server.enabled, ComposeActivityMcpToolsPageClosure1x13x1x1x1x2(server, servers, activity, revision))
            }
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedButton(
                    ComposeActivityMcpToolsPageClosure1x13x1x1x2x1(server, activity, testingId, testStatus, this),
                    enabled = testingId.value.isBlank(), contentPadding = PaddingValues(horizontal = 12.dp),
                    content = { ComposeActivityMcpToolsPageClosure1x13x1x1x2x2(server, testingId)(this) }
                )
                IconButton(ComposeActivityMcpToolsPageClosure1x13x1x1x2x3(activity, server, revision)) {
                    Icon(Icons.Outlined.Delete, "删除 MCP 服务", tint = MaterialTheme.colorScheme.error)
                }
            }
        }
}
