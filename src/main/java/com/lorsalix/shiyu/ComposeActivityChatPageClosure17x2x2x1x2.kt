/*
 * Shows a group's name followed by its image count on one unwrapped line; for example, "Cats" with
 * 12 images gives "Cats 12".
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class ComposeActivityChatPageClosure17x2x2x1x2(private val group: StickerGroup) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(group.name + " " + group.images.size, softWrap = false, maxLines = 1)
    }
}
