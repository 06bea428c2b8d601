/*
 * Renders one lazy-list row as the activity's StyledField, bound to a shared birthday
 * MutableState. Each edit is written back to that state cut to 40 chars, and the row shows
 * whatever the state holds.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// List item with the optional birthday field, capped at 40 characters.
internal class ComposeActivityIdentitiesPageClosure1x5(
    private val activity: ComposeActivity,
    private val birthdayDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        // Reading the state here subscribes this row to it, so every stored edit recomposes the
        // row with the new text.
        val initialValue = birthdayDelegate.value
        val state = birthdayDelegate
        // The callback is built once and reused on recomposition; a 45-char paste stores only its
        // first 40 chars.
        val onValueChange = remember<(String) -> Unit> { { it: String -> state.value = it.take(40) } }

        val birthdayTest = "生日（可选）"
        activity.StyledField(
            value = initialValue,
            onValueChange = onValueChange,
            label = birthdayTest
        )
    }
}
