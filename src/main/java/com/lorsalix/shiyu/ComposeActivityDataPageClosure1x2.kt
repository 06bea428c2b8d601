/*
 * Shows the number of role cards as a stat tile. It reads activity.cards each time the item
 * composes, and an empty collection shows "0".
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Style
import androidx.compose.runtime.Composable

internal class ComposeActivityDataPageClosure1x2(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.StatCard(
            "角色卡",
            activity.cards.size.toString(),
            Icons.Outlined.Style
        )
    }
}
