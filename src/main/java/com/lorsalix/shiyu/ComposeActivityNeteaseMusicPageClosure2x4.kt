/*
 * Lazy-list item that hands a search icon, a title asking for a song search and a hint to the
 * activity's EmptyState.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.runtime.Composable

internal class ComposeActivityNeteaseMusicPageClosure2x4(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.EmptyState(Icons.Outlined.Search, "搜索网易云歌曲", "歌曲、歌手和专辑都可以搜索")
    }
}
