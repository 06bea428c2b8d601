/*
 * Shows a card member's name on one line.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityChatPageClosure9x1x1x1x2x2x2(private val member: MainActivity.Card) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The !! throws if name is null. softWrap false clips a long name instead of wrapping it.
        Text(
            text = member.name!!,
            softWrap = false,
            maxLines = 1
        )
    }
}
