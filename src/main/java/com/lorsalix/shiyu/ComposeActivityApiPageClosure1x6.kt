/*
 * Draws the web search settings row from the web_search_enabled preference and, when clicked,
 * moves the host to the web search page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TravelExplore
import androidx.compose.runtime.Composable

internal class ComposeActivityApiPageClosure1x6(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The flag defaults to true. The click stores Page.API in webSearchBackPage before it
        // changes composePage, so the back page is already set when Page.WEB_SEARCH takes over.
        host.SettingButton(
            icon = Icons.Outlined.TravelExplore,
            title = "联网搜索",
            subtitle = if (host.prefs.getBoolean("web_search_enabled", true)) {
                "已开启 · 内置必应搜索"
            } else {
                "未开启 · 角色无法搜索网页"
            },
            onClick = {
                host.webSearchBackPage = Page.API
                host.composePage = Page.WEB_SEARCH
            })
    }
}
