/*
 * Returns an MCP server's id, typed as Any.
 */
package com.lorsalix.shiyu

internal object ComposeActivityMcpToolsPageClosure1x12 : (McpToolClient.Server) -> Any {
    override fun invoke(server: McpToolClient.Server): Any = server.id
}
