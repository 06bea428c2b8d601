/*
 * Shows the number of chats as a stat tile. It reads activity.chats each time the item composes,
 * and an empty collection shows "0".
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.runtime.Composable

internal class ComposeActivityDataPageClosure1x3(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.StatCard(
            "对话",
            activity.chats.size.toString(),
            Icons.Outlined.Forum
        )
    }
}
