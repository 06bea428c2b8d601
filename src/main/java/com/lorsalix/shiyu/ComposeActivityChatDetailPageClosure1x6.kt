/*
 * Returns a lazy-list row that shows the latest API error as friendly text and, on tap, switches
 * to the API_ERROR page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x6(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        with(activity) {
            SettingButton(Icons.Outlined.ErrorOutline, "最近一次 API 报错", MainActivity.friendlyErrorText(lastApiError), {
                // apiErrorBackPage is assigned before composePage changes, so it already holds
                // CHAT_DETAIL when the page switch takes effect.
                apiErrorBackPage = Page.CHAT_DETAIL
                composePage = Page.API_ERROR
            })
        }
}
