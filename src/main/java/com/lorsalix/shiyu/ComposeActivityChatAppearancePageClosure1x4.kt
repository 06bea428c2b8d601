/*
 * Renders one lazy-list item with the activity's hex colour input bound to the background state;
 * each edit writes the entered string straight into that state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatAppearancePageClosure1x4(
    private val activity: ComposeActivity,
    private val background: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // remember keeps one lambda across recompositions instead of creating a new one per
        // redraw.
        val onChange = remember { { value: String -> background.value = value } }

        activity.ColorHexInput(
            label = "自定义背景颜色",
            color = background.value,
            onChange = onChange,
        )
    }
}
