/*
 * Renders one lazy-list item, a styled text field bound to the context-message-count state, whose
 * remembered edit handler cleans the input before storing it.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityGenerationPageClosure1x2(
    private val activity: ComposeActivity,
    private val contextDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Pasting "1 2x345" keeps the digits "12345", then truncates them to "1234". The lambda is
        // remembered, so the field keeps one handler across recompositions.
        activity.StyledField(
            contextDelegate.value,
            // Keeps only digits, at most 4 of them
            remember { { value: String -> contextDelegate.value = value.filter(Char::isDigit).take(4) } },
            "上下文消息数（2 - 9999）"
        )
    }
}
