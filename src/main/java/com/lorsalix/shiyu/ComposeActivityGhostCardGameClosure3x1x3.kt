/*
 * Shows the user's hand as face-up cards that cannot be tapped; the value 0 is drawn as a ghost
 * card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed

internal class ComposeActivityGhostCardGameClosure3x1x3(private val user: kotlin.collections.List<Int>, private val activity: ComposeActivity) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Keys join position and value, so equal values still get distinct keys.
        scope.itemsIndexed(user, key = { index, value -> "user_" + index + "_" + value }) {
            _, value ->
            activity.GhostPlayingCard(
                label = if (value == 0) "鬼" else value.toString(),
                isGhost = value == 0,
                enabled = false,
            ) { }
        }
    }
}
