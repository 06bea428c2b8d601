/*
 * Renders one lazy-list item, a styled text field on the activity that shows the temperature
 * state's current text and writes edits back through a remembered handler built around that same
 * state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityGenerationPageClosure1x1(
    private val activity: ComposeActivity,
    private val temperatureDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.StyledField(
            temperatureDelegate.value,
            remember { ComposeActivityGenerationPageClosure1x1x1x1(temperatureDelegate) },
            "温度（0 - 2）"
        )
    }
}
