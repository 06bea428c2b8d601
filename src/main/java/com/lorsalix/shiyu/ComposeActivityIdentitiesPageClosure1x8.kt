/*
 * Renders one lazy-list row as the activity's StyledField for a shared occupation MutableState.
 * The displayed value comes from the state, and every edit is stored through a remembered callback
 * that limits it to 80 chars before the field shows it again.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// List item with the optional occupation field, capped at 80 characters.
internal class ComposeActivityIdentitiesPageClosure1x8(
    private val activity: ComposeActivity,
    private val occupationDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        // Reading the value here ties this row's recomposition to the occupation state.
        val kInitialValue = occupationDelegate.value

        val occupationDelegateLambda = occupationDelegate
        // Remembered so the same callback survives recomposition; input of up to 80 chars is kept
        // whole, anything longer is cut to 80.
        val onValueChange = remember<(String) -> Unit> {
            { value: String ->
                occupationDelegateLambda.value = value.take(80)
            }
        }

        val occupationTest = "职业（可选）"

        activity.StyledField(
            value = kInitialValue,
            onValueChange = onValueChange,
            label = occupationTest
        )
    }
}
