/*
 * Builds the MCP tools page as a lazy list, top to bottom: header rows, a GitHub URL field and
 * import action, an optional import status line, one row per import candidate, the server list or
 * an empty placeholder, an optional test result line, and a form for adding a server. All state
 * holders come in through the constructor and are handed to the row closures that read or write
 * them. The optional rows are decided each time the list is rebuilt, so they follow the current
 * state values.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Acts as the LazyListScope content lambda; every call adds the rows again from the captured
 * states.
 */
internal class ComposeActivityMcpToolsPageClosure(
    private val servers: ArrayList<McpToolClient.Server>,
    private val activity: ComposeActivity,
    private val enabled: MutableState<Boolean>,
    private val githubUrl: MutableState<String>,
    private val githubBusy: MutableState<Boolean>,
    private val githubStatus: MutableState<String>,
    private val githubCandidates: MutableState<List<McpGitHubImporter.Candidate>>,
    private val serverName: MutableState<String>,
    private val endpoint: MutableState<String>,
    private val token: MutableState<String>,
    private val githubRequiredEndpoint: MutableState<String>,
    private val revision: MutableIntState,
    private val testingId: MutableState<String>,
    private val testStatus: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        scope.item { ComposeActivityMcpToolsPageClosure1x1(activity)(this) }
        scope.item { ComposeActivityMcpToolsPageClosure1x2(enabled, activity)(this) }
        scope.item { ComposeActivityMcpToolsPageClosure1x3(activity)(this) }
        scope.item { ComposeActivityMcpToolsPageClosure1x4(activity)(this) }
        scope.item { ComposeActivityMcpToolsPageClosure1x5(activity, githubUrl)(this) }
        scope.item { ComposeActivityMcpToolsPageClosure1x6(githubBusy, activity, githubUrl, githubStatus, githubCandidates)(this) }
        // A blank or whitespace-only status adds no row, so no empty gap appears under the import
        // action.
        if (ComposeActivity.mcpToolsPageGithubStatus(githubStatus).isNotBlank()) {
            scope.item { ComposeActivityMcpToolsPageClosure1x7(activity, githubStatus)(this) }
        }
        if (!ComposeActivity.mcpToolsPageGithubCandidates(githubCandidates).isEmpty()) {
            // The candidate list is read once, so the count, keys and row content all index into
            // the same list.
            val list = ComposeActivity.mcpToolsPageGithubCandidates(githubCandidates)
            // Each imported candidate is keyed so the list keeps its items stable across recompositions
            val candidateKey: ((McpGitHubImporter.Candidate) -> Any)? = ComposeActivityMcpToolsPageClosure1x8
            // The key closure, the content-type closure and the row closure all get this list. The
            // row closure also gets the add-server form states.
            scope.items(
                list.size,
                if (candidateKey != null) ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x2(candidateKey, list) else null,
                ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x1, list),
                { index -> ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x4(list, activity, serverName, endpoint, token, githubRequiredEndpoint)(this, index) }
            )
        }
        // The servers header is added whether or not any server exists.
        scope.item { ComposeActivityMcpToolsPageClosure1x10(activity)(this) }
        // With no servers, a single placeholder row stands in for the list.
        if (servers.isEmpty()) {
            scope.item { ComposeActivityMcpToolsPageClosure1x11(activity)(this) }
        } else {
            // This is the same ArrayList reference, not a copy. Both names go to the row closure.
            val serverList: List<McpToolClient.Server> = servers
            val serverKey: ((McpToolClient.Server) -> Any)? = ComposeActivityMcpToolsPageClosure1x12
            val serverContentType = ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x5
            // Each server row gets revision, testingId and testStatus, so its actions can bump the
            // page revision and post a test result.
            scope.items(
                serverList.size,
                if (serverKey != null) ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x6(serverKey, serverList) else null,
                ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x7(serverContentType, serverList),
                { index -> ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x8(serverList, servers, activity, revision, testingId, testStatus)(this, index) }
            )
        }
        // The test result line comes after the server list and appears only when the status is not
        // blank.
        if (ComposeActivity.mcpToolsPageTestStatus(testStatus).isNotBlank()) {
            scope.item { ComposeActivityMcpToolsPageClosure1x14(activity, testStatus)(this) }
        }
        // The add-server form follows: a header, then the name, endpoint and token fields.
        scope.item { ComposeActivityMcpToolsPageClosure1x15(activity)(this) }
        scope.item { ComposeActivityMcpToolsPageClosure1x16(activity, serverName)(this) }
        scope.item { ComposeActivityMcpToolsPageClosure1x17(activity, endpoint)(this) }
        // The token row also gets the required-endpoint and endpoint states.
        scope.item { ComposeActivityMcpToolsPageClosure1x18(token, githubRequiredEndpoint, endpoint)(this) }
        // The add action gets the servers list and the revision counter, so adding a server can
        // change both.
        scope.item { ComposeActivityMcpToolsPageClosure1x19(activity, servers, serverName, endpoint, githubRequiredEndpoint, token, revision)(this) }
    }
}
