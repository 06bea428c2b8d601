/*
 * Renders one lazy-list item holding the activity's colour swatch selector over the given palette,
 * with the current background string shown as selected and a handler built from the same state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityChatAppearancePageClosure1x3(
    private val activity: ComposeActivity,
    private val palette: List<Pair<String, String>>,
    private val background: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // remember keeps one handler instance across recompositions, so the selector does not get
        // a new onSelect on every redraw.
        val onSelect = remember { ComposeActivityChatAppearancePageClosure1x3x1x1(background) }

        activity.ColorSwatchSelector(
            label = "背景颜色",
            selectedColor = background.value,
            colors = palette,
            onSelect = onSelect
        )
    }
}
