/*
 * Deletes a server through McpToolClient, then increments both the page's revision state and the
 * activity's uiRevision, so code reading either counter sees a change.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableIntState

internal class ComposeActivityMcpToolsPageClosure1x13x1x1x2x3(
    private val activity: ComposeActivity,
    private val server: McpToolClient.Server,
    private val revisionState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        McpToolClient.deleteServer(activity, server.id);
        ComposeActivity.setRevision(
            revisionState,
            ComposeActivity.getRevision(revisionState) + 1,
        );
        activity.uiRevision++;
    }
}
