/*
 * Lazy-list item with the node-name text field, whose value lives in the supplied MutableState.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ComposeActivityPlotNodesPageClosure2x2(
    private val activity: ComposeActivity,
    private val titleDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Every edit is cut to 80 characters, so longer pasted text is truncated rather than
        // rejected.
        activity.StyledField(titleDelegate.value, { titleDelegate.value = it.take(80) }, "节点名称（如：雨夜重逢）")
    }
}
