package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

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
        scope.item(content = composableLambdaInstance(122651585, true, ComposeActivityMcpToolsPageClosure1x1(activity)))
        scope.item(content = composableLambdaInstance(1318402552, true, ComposeActivityMcpToolsPageClosure1x2(enabled, activity)))
        scope.item(content = composableLambdaInstance(615806713, true, ComposeActivityMcpToolsPageClosure1x3(activity)))
        scope.item(content = composableLambdaInstance(-86789126, true, ComposeActivityMcpToolsPageClosure1x4(activity)))
        scope.item(content = composableLambdaInstance(-789384965, true, ComposeActivityMcpToolsPageClosure1x5(activity, githubUrl)))
        scope.item(content = composableLambdaInstance(-1491980804, true, ComposeActivityMcpToolsPageClosure1x6(githubBusy, activity, githubUrl, githubStatus, githubCandidates)))
        if (ComposeActivity.mcpToolsPageGithubStatus(githubStatus).isNotBlank()) {
            scope.item(content = composableLambdaInstance(-13305828, true, ComposeActivityMcpToolsPageClosure1x7(activity, githubStatus)))
        }
        if (!ComposeActivity.mcpToolsPageGithubCandidates(githubCandidates).isEmpty()) {
            val list = ComposeActivity.mcpToolsPageGithubCandidates(githubCandidates)
            // Each imported candidate is keyed so the list keeps its items stable across recompositions
            val candidateKey: ((McpGitHubImporter.Candidate) -> Any)? = ComposeActivityMcpToolsPageClosure1x8
            scope.items(
                list.size,
                if (candidateKey != null) ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x2(candidateKey, list) else null,
                ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x3(ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x1, list),
                composableLambdaInstance(-632812321, true, ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x4(list, activity, serverName, endpoint, token, githubRequiredEndpoint))
            )
        }
        scope.item(content = composableLambdaInstance(2100390653, true, ComposeActivityMcpToolsPageClosure1x10(activity)))
        if (servers.isEmpty()) {
            scope.item(content = composableLambdaInstance(-1190248300, true, ComposeActivityMcpToolsPageClosure1x11(activity)))
        } else {
            val serverList: List<McpToolClient.Server> = servers
            val serverKey: ((McpToolClient.Server) -> Any)? = ComposeActivityMcpToolsPageClosure1x12
            val serverContentType = ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x5
            scope.items(
                serverList.size,
                if (serverKey != null) ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x6(serverKey, serverList) else null,
                ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x7(serverContentType, serverList),
                composableLambdaInstance(-632812321, true, ComposeActivityMcpToolsPageInvokeInlinedItemsDefaultClosure1x8(serverList, servers, activity, revision, testingId, testStatus))
            )
        }
        if (ComposeActivity.mcpToolsPageTestStatus(testStatus).isNotBlank()) {
            scope.item(content = composableLambdaInstance(-1892844139, true, ComposeActivityMcpToolsPageClosure1x14(activity, testStatus)))
        }
        scope.item(content = composableLambdaInstance(1397794814, true, ComposeActivityMcpToolsPageClosure1x15(activity)))
        scope.item(content = composableLambdaInstance(695198975, true, ComposeActivityMcpToolsPageClosure1x16(activity, serverName)))
        scope.item(content = composableLambdaInstance(-7396864, true, ComposeActivityMcpToolsPageClosure1x17(activity, endpoint)))
        scope.item(content = composableLambdaInstance(-503633606, true, ComposeActivityMcpToolsPageClosure1x18(token, githubRequiredEndpoint, endpoint)))
        scope.item(content = composableLambdaInstance(-1206229445, true, ComposeActivityMcpToolsPageClosure1x19(activity, servers, serverName, endpoint, githubRequiredEndpoint, token, revision)))
    }
}
