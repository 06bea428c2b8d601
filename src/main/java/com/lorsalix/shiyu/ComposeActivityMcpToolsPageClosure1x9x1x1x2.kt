/*
 * Copies a chosen discovered candidate's name and endpoint into the add-server form states and
 * clears the token. It then shows a toast asking the user to confirm before adding.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityMcpToolsPageClosure1x9x1x1x2(
    private val candidate: McpGitHubImporter.Candidate,
    private val activity: ComposeActivity,
    private val serverName: MutableState<String>,
    private val endpoint: MutableState<String>,
    private val token: MutableState<String>,
    private val githubRequiredEndpoint: MutableState<String>
): () -> Unit {
    override fun invoke() {
                                                    serverName.value = candidate.name
                                                    endpoint.value = candidate.endpoint
                                                    token.value = ""
                                                    // This holds the endpoint only when needsToken is
                                                    // true and is emptied otherwise, so a value from an
                                                    // earlier pick does not carry over.
                                                    githubRequiredEndpoint.value = if (candidate.needsToken) candidate.endpoint else ""
                                                    activity.toast("配置已填入，请确认后添加")
    }
    
}
