/*
 * Renders one lazy-list row as the activity's StyledField for a shared location MutableState.
 * Edits flow through the remembered callback, which stores at most 80 chars. The field then shows
 * the stored value on the next recomposition, not the raw input.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// List item with the optional location field, capped at 80 characters.
internal class ComposeActivityIdentitiesPageClosure1x7(
    private val activity: ComposeActivity,
    private val locationDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        // This read makes the row recompose whenever the location state changes.
        val kInitialValue = locationDelegate.value

        val bodyContent = locationDelegate
        // Created once per row and reused; pasting 100 chars leaves only the first 80 in the
        // state.
        val onValueChange = remember<(String) -> Unit> {
            { value: String ->
                bodyContent.value = value.take(80)
            }
        }

        val stringRes6Test = "所在地（可选）"

        activity.StyledField(
            value = kInitialValue,
            onValueChange = onValueChange,
            label = stringRes6Test
        )
    }
}
