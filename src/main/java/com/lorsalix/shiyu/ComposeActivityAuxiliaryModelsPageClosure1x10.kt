/*
 * Renders one lazy-list row holding a styled text field bound to audioModelState. Each edit writes
 * the new text straight back into that state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** LazyColumn item: text field editing the audio model name. */
internal class ComposeActivityAuxiliaryModelsPageClosure1x10(private val activity: ComposeActivity, private val audioModelState: MutableState<String>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        run {
            val activity = activity
            // Reading value during composition subscribes this row to audioModelState, so every
            // write recomposes it with the new text.
            val audioModel = audioModelState.value
            // Created once and reused across recompositions
            val onAudioModelChange = remember { { value: String -> audioModelState.value = value } }
            activity.StyledField(audioModel, onAudioModelChange, "听觉模型")
        }
    }

}
