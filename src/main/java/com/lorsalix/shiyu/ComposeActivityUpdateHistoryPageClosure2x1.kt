/*
 * Renders one list item with the activity's InfoBanner, using the Language icon and fixed text
 * saying version records come from the official site and are cached on the device for offline
 * viewing.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.runtime.Composable

internal class ComposeActivityUpdateHistoryPageClosure2x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Language, "官网版本记录", "历史版本和后续新版本均从时遇官网获取，并缓存在本机供离线查看。")
    }
}
