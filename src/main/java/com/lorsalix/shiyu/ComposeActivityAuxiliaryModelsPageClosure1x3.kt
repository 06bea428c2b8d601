/*
 * Builds a lazy-list item that wraps its content in a card with 8dp rounded corners, coloured with
 * the theme's surface colour.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/**
 * Returns the item lambda, which passes visualEnabled to
 * ComposeActivityAuxiliaryModelsPageClosure1x3x1 to build the card's inner content, so that
 * content shares the caller's state.
 */
internal fun ComposeActivityAuxiliaryModelsPageClosure1x3(
    visualEnabled: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        content = ComposeActivityAuxiliaryModelsPageClosure1x3x1(visualEnabled),
    )
}
