/*
 * Draws the pair's second string on one line with wrapping off, so long text is cut instead of
 * wrapped.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityWebSearchPageClosure1x4x1x1x2(
    private val value: Pair<String, String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(value.second, softWrap = false, maxLines = 1)
    }

}
