/*
 * Renders one lazy-list item. It shows the owner's styled field with the endpoint state's current
 * value, and passes in a change callback built from that same state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * 列表 item：嵌入接口地址输入框。
 */
internal class ComposeActivityEmbeddingLibraryPageClosure1x3(
    private val owner: ComposeActivity,
    private val endpointDelegate: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // StyledField comes from owner, so the field's look follows ComposeActivity. Wrapping the
        // callback in remember keeps one instance across recompositions.
        owner.StyledField(
            value = endpointDelegate.value,
            onValueChange = remember { ComposeActivityEmbeddingLibraryPageClosure1x3x1x1(endpointDelegate) },
            label = "嵌入接口（留空跟随供应商 /embeddings）"
        )
    }
}
