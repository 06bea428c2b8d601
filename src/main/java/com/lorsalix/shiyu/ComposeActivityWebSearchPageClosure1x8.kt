/*
 * Builds a lazy list item that wraps the content from ComposeActivityWebSearchPageClosure1x8x1 in
 * a Surface with 14dp rounded corners and the theme surface colour, passing the shared maxResults
 * state through unchanged.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.dp

internal fun ComposeActivityWebSearchPageClosure1x8(
    maxResults: MutableFloatState
): @Composable LazyItemScope.() -> Unit = {
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface,
                content = ComposeActivityWebSearchPageClosure1x8x1(maxResults)
            )

}
