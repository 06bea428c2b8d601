/*
 * Supplies a receiver-less text slot that shows the candidate card's name, for use as an item's
 * label content.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityNeteaseMusicPageClosure2x2x1x4x1x1(
    private val candidate: MainActivity.Card
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = candidate.name)
    }
}
