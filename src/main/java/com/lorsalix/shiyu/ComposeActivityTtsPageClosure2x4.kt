/*
 * Shows a text field for the locale string, reading the current value from the state and writing
 * every edit straight back into it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityTtsPageClosure2x4(
    private val activity: ComposeActivity,
    private val state: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        val v = state.value
        // remember keeps a single setter lambda across recompositions.
        activity.StyledField(v, remember { { it: String -> state.value = it } }, "语言区域（如 zh-CN）")
    }
}
