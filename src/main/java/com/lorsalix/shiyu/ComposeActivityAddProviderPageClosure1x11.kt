/*
 * Draws the model name text field as a list item. It shows the value of selectedModel and writes
 * each edit back into that state, so typed text appears on recomposition.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ComposeActivityAddProviderPageClosure1x11(
    private val activity: ComposeActivity,
    private val selectedModel: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.StyledField(selectedModel.value, {
            selectedModel.value = it
        }, "模型")
    }
}
