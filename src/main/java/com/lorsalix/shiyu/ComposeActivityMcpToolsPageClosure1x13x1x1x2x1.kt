/*
 * Runs a connection test for one MCP server when its test button is clicked. The click marks the
 * server as testing and clears the old status. A pool task then calls McpToolClient.test with the
 * token stored under the server's key. Each outcome posts to the main thread to clear the testing
 * id and write one status line. The button content reads the same testingIdState to show its
 * spinner.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState

internal class ComposeActivityMcpToolsPageClosure1x13x1x1x2x1(
    private val server: McpToolClient.Server,
    private val activity: ComposeActivity,
    private val testingIdState: MutableState<String>,
    private val testStatusState: MutableState<String>,
    private val rowScope: RowScope,
) : () -> Unit {
    override fun invoke() {
        // This is set before the task is queued, so the spinner appears right away.
        ComposeActivity.setTestingId(testingIdState, server.id);
        ComposeActivity.setTestStatus(testStatusState, "");
        // The connection test runs on the pool; results are posted back to the main thread.
        activity.pool.execute {
            val result =
                runCatching {
                    McpToolClient.test(
                        activity,
                        server,
                        activity.secure.getNamed(McpToolClient.tokenKey(server.id)),
                    );
                };
            result.onSuccess { tools ->
                activity.main.post {
                    ComposeActivity.setTestingId(testingIdState, "");
                    // For two tools named a and b, the line holds the server name, the count 2 and
                    // "a、b". A tool without a name adds an empty entry.
                    ComposeActivity.setTestStatus(
                        testStatusState,
                        server.name + "：已读取 ${tools.length()} 个工具：" + (0 until tools.length()).joinToString("、") { tools.optJSONObject(it)?.optString("name").orEmpty() },
                    );
                };
            };
            // Failures are logged with the server id before the user sees the friendly message.
            result.onFailure { error ->
                DiagnosticLog.record(
                    activity,
                    "mcp",
                    "error",
                    "test " +
                        server.id +
                        " | " +
                        MainActivity.diagnosticSummary(error),
                );
                // State writes happen on the main thread, not on the pool thread.
                activity.main.post {
                    ComposeActivity.setTestingId(testingIdState, "");
                    ComposeActivity.setTestStatus(
                        testStatusState,
                        server.name + "：" + MainActivity.friendlyError(error),
                    );
                };
            };
        };
    }
}
