/*
 * Handles a server's enable toggle by passing the new Boolean, together with the server's id, the
 * server list, the activity and the revision state, to ComposeActivity.setServerEnabled.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

internal class ComposeActivityMcpToolsPageClosure1x13x1x1x1x2(
    private val server: McpToolClient.Server,
    private val servers: ArrayList<McpToolClient.Server>,
    private val activity: ComposeActivity,
    private val revisionState: MutableIntState,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        ComposeActivity.setServerEnabled(
            servers,
            activity,
            revisionState,
            server.id,
            enabled,
        );
    }
}
