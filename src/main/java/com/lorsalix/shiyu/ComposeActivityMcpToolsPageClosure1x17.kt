/*
 * Renders the endpoint text field as one lazy list item; each edit writes directly into the shared
 * endpoint state, which the token label and the add-server button also read, so they follow what
 * is typed here.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityMcpToolsPageClosure1x17(
    private val activity: ComposeActivity,
    private val endpointState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        val endpoint = endpointState.value
        // Endpoint input is capped at 500 characters.
        val onValueChange = remember(endpointState) {
            { value: String -> endpointState.value = value.take(500) }
        }
        activity.StyledField(endpoint, onValueChange, "HTTPS MCP 端点")
    }

}
