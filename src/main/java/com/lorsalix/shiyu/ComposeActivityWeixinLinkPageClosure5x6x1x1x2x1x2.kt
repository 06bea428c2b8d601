/*
 * Shows a candidate card's name on a single unwrapped line.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityWeixinLinkPageClosure5x6x1x1x2x1x2(
    private val candidate: MainActivity.Card,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null name throws a NullPointerException through the non-null assertion.
        Text(
            text = candidate.name!!,
            softWrap = false,
            maxLines = 1,
        )
    }
}
