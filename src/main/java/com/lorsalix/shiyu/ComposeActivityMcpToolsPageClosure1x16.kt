/*
 * Renders the service-name text field as one lazy list item: it reads the current name from shared
 * state and passes a change handler that is remembered and rebuilt only when the state object
 * itself changes.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityMcpToolsPageClosure1x16(
    private val activity: ComposeActivity,
    private val serverNameState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        val serverName = serverNameState.value
        val onValueChange = remember(serverNameState) {
            ComposeActivityMcpToolsPageClosure1x16x1x1(serverNameState)
        }
        activity.StyledField(serverName, onValueChange, "服务名称")
    }

}
