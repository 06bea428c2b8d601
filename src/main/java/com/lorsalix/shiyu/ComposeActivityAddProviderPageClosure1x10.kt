/*
 * Draws the API key text field as a list item. The shown text comes from keyState, and each edit
 * is written straight back into it, which triggers recomposition.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ComposeActivityAddProviderPageClosure1x10(
    private val activity: ComposeActivity,
    private val keyState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.StyledField(keyState.value, {
            keyState.value = it
        }, "API Key")
    }
}
