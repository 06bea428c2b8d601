/*
 * Shows a styled text field for the image model name as one lazy list item, bound two-way to
 * modelState.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityImageGenerationPageClosure1x14(val activity: ComposeActivity, val modelState: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading the state here subscribes this item, so the field recomposes whenever the model
        // changes.
        val value = modelState.value
        // The change handler is kept across recompositions
        val onValue = remember<(String) -> Unit> { { modelState.value = it } }
        activity.run { StyledField(value, onValue, "生图模型") }
    }
}
