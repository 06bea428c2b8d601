/*
 * Lazy-list item that hands a queue-music icon, a title saying there are no playlists yet and a
 * hint to log in to load them to the activity's EmptyState.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QueueMusic
import androidx.compose.runtime.Composable

internal class ComposeActivityNeteaseMusicPageClosure2x6(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.EmptyState(Icons.Outlined.QueueMusic, "还没有歌单", "登录网易云后加载自己的歌单")
    }
}
