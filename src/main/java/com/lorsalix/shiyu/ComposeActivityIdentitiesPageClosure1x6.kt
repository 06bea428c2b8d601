/*
 * Renders one lazy-list row as the activity's StyledField, tied to a shared pronouns MutableState.
 * The field reads its text from the state, and the remembered callback writes each edit back
 * limited to 40 chars, so the state never holds a longer value.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// List item with the optional pronouns field, capped at 40 characters.
internal class ComposeActivityIdentitiesPageClosure1x6(
    private val activity: ComposeActivity,
    private val pronounsDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        // Read during composition, so any later change to the state recomposes this row.
        val kInitialValue = pronounsDelegate.value

        val pronounsDelegateLambda = pronounsDelegate
        // Kept across recompositions; text of 40 chars or fewer is stored unchanged, while longer
        // text is cut to its first 40.
        val onValueChange = remember<(String) -> Unit> {
            { value: String ->
                pronounsDelegateLambda.value = value.take(40)
            }
        }

        val stringRes3Test = "性别 / 称呼（可选）"

        activity.StyledField(
            value = kInitialValue,
            onValueChange = onValueChange,
            label = stringRes3Test
        )
    }
}
