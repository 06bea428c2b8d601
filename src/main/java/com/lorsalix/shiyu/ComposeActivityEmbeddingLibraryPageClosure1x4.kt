/*
 * Renders one lazy-list item. It shows the owner's styled field bound to the embedding-model
 * state, reading the value on each composition and replacing it with each edited string.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * 列表 item：嵌入模型名输入框。
 */
internal class ComposeActivityEmbeddingLibraryPageClosure1x4(
    private val owner: ComposeActivity,
    private val embeddingModelDelegate: MutableState<String>,
    ) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // remember keeps this lambda stable across recompositions. It stores the whole new text,
        // so clearing the field leaves an empty string in the state.
        owner.StyledField(
            value = embeddingModelDelegate.value,
            onValueChange = remember { { value: String -> embeddingModelDelegate.value = value } },
            label = "嵌入模型"
        )
    }
}
