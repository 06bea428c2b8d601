/*
 * Lazy list item that shows a fixed informational banner through the activity's InfoBanner, using
 * the outlined science icon and two constant strings.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Science
import androidx.compose.runtime.Composable

internal class ComposeActivityQqBotPageClosure2x1 internal constructor(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // The scope parameter is unused, so the banner never depends on the item's position.
        activity.InfoBanner(
            Icons.Outlined.Science,
            TITLE,
            INFO_TEXT
        )
    }

    private companion object {
        private const val TITLE = "实验性连接"
        private const val INFO_TEXT = "使用 QQ 开放平台官方机器人接口；每个 Bot 独立连接并绑定一个角色，AppSecret 仅加密保存在本机。"
    }
}
