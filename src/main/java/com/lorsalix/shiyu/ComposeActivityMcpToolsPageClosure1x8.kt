/*
 * Returns a discovered candidate's endpoint, typed as Any.
 */
package com.lorsalix.shiyu

internal object ComposeActivityMcpToolsPageClosure1x8 : (McpGitHubImporter.Candidate) -> Any {
    override fun invoke(
        it: McpGitHubImporter.Candidate
    ): Any = it.endpoint
}
