/*
 * Renders a fixed banner inside a lazy list item with a public icon, a title, and text about
 * giving the character the current time and weather queries.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Public
import androidx.compose.runtime.Composable

internal class ComposeActivityRealityAwarenessPageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Public,
            "现实信息与天气",
            "角色会获得当前时间；开启墨迹天气后，角色在需要时可以主动查询你配置城市的实时天气和预报。"
        )
    }
}
