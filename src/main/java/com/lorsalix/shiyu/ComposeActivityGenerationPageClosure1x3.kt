/*
 * Renders one lazy-list item, a styled text field bound to the maximum-context-token state, which
 * stores only a cleaned digit string on each edit.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityGenerationPageClosure1x3(
    private val activity: ComposeActivity,
    private val maxContextDelegate: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Typing "2,000,000" stores "2000000", which is exactly seven digits. An eighth digit is
        // dropped, so "20000000" is also stored as "2000000".
        activity.StyledField(
            maxContextDelegate.value,
            // Keeps only digits, at most 7 of them
            remember { { value: String -> maxContextDelegate.value = value.filter(Char::isDigit).take(7) } },
            "模型最大上下文 Token（1024 - 2000000）"
        )
    }
}
