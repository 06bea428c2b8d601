/*
 * Builds a lazy-list item with a settings button that opens the page for a role to post a moment,
 * and whose subtitle names the card.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x18(activity: ComposeActivity, card: MainActivity.Card): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SettingButton(Icons.Outlined.Collections, "邀请角色发朋友圈", "${card.name} 已获得发布授权", {
            // The back target is set before the page switch, so it is already in place when
            // MOMENT_ROLE_POST is shown.
            activity.momentRolePostBackPage = Page.CHAT_DETAIL
            activity.composePage = Page.MOMENT_ROLE_POST
        })
}
