/*
 * Renders the button that adds a new MCP server from the form's shared states. A click runs its
 * checks in order: non-blank name, endpoint validation, mandatory token, then duplicate endpoint.
 * It stops at the first failure with a toast. On success it stores the token under a key derived
 * from a new id and saves an extended copy of the server list. It then clears the form and bumps
 * both revision counters.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.ArrayList
import java.util.UUID

internal class ComposeActivityMcpToolsPageClosure1x19(
    private val activity: ComposeActivity,
    private val servers: ArrayList<McpToolClient.Server>,
    private val serverNameState: MutableState<String>,
    private val endpointState: MutableState<String>,
    private val githubRequiredEndpointState: MutableState<String>,
    private val tokenState: MutableState<String>,
    private val revisionState: MutableIntState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        Button(
            onClick = {
                if (serverNameState.value.trim().isBlank()) {
                    activity.toast("请填写服务名称")
                    return@Button
                }
                runCatching {
                    // Any exception from validatedEndpoint counts as an invalid endpoint and
                    // reaches the outer onFailure; the returned value, not the raw text, is used
                    // for every later check and for the saved server.
                    McpToolClient.validatedEndpoint(endpointState.value.trim())
                }.onSuccess { endpoint ->
                    if (githubRequiredEndpointState.value.isNotBlank() &&
                        endpoint == githubRequiredEndpointState.value &&
                        tokenState.value.trim().isBlank()
                    ) {
                        activity.toast("这个服务需要 Bearer Token")
                        return@onSuccess
                    }
                    // Duplicates are matched on the validated endpoint alone, so the same endpoint
                    // under a different name is still rejected.
                    if (servers.any { it.endpoint == endpoint }) {
                        activity.toast("这个 MCP 服务已经存在")
                        return@onSuccess
                    }
                    // One random UUID keys both the server entry and its stored token.
                    val id = UUID.randomUUID().toString()
                    // Adds to a copy, so the captured servers list is never modified here; only
                    // the saved list holds the new entry.
                    val updated = ArrayList(servers)
                    updated.add(
                        McpToolClient.Server(
                            id,
                            serverNameState.value.trim(),
                            endpoint,
                            true
                        )
                    )
                    // The token is written before the list is saved. An exception in either step
                    // skips the reset below and leaves the form filled for another attempt.
                    runCatching {
                        activity.secure.putNamed(
                            McpToolClient.tokenKey(id),
                            tokenState.value.trim()
                        )
                        McpToolClient.saveServers(activity, updated)
                    }.onSuccess {
                        serverNameState.value = ""
                        endpointState.value = ""
                        tokenState.value = ""
                        githubRequiredEndpointState.value = ""
                        // Both counters are bumped only after a successful save, so a change in
                        // either one follows the addition of a server.
                        revisionState.intValue = revisionState.intValue + 1
                        activity.uiRevision = activity.uiRevision + 1
                        activity.toast("MCP 服务已添加")
                    }.onFailure {
                        activity.toast("MCP 服务保存失败")
                    }
                }.onFailure {
                    activity.toast("请填写有效的 HTTPS MCP 端点")
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp)
        ) {
            Text("添加 MCP 服务")
        }
    }

}
