/*
 * Shows the captured role's name as single-line text, using the default overflow handling.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityWorldWardrobePageClosure1x2x1x2x2(
    val role: MainActivity.Card
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
      Text(role.name, maxLines = 1)
    }
}
