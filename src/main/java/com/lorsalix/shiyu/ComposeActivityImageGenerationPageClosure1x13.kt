/*
 * Shows a styled text field for the Images endpoint address as one lazy list item, bound two-way
 * to endpointState.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityImageGenerationPageClosure1x13(val activity: ComposeActivity, val endpointState: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading the state here subscribes this item, so the field recomposes with each new
        // endpoint value.
        val value = endpointState.value
        // The change handler is kept across recompositions
        val onValue = remember<(String) -> Unit> { { endpointState.value = it } }
        activity.run { StyledField(value, onValue, "Images 接口地址") }
    }
}
