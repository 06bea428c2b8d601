/*
 * Draws the row for the most recent API error held in host.lastApiError and opens Page.API_ERROR
 * with Page.API as its back page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.runtime.Composable

internal class ComposeActivityApiPageClosure1x9(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A blank lastApiError, empty or whitespace only, shows the no-record text. Any other
        // value goes through MainActivity.friendlyErrorText rather than being shown raw.
        host.SettingButton(
            icon = Icons.Outlined.BugReport,
            title = "API 错误详情",
            subtitle = if (host.lastApiError.isBlank()) "暂无错误记录"
                else MainActivity.friendlyErrorText(host.lastApiError),
            onClick = {
                host.apiErrorBackPage = Page.API
                host.composePage = Page.API_ERROR
            })
    }
}
