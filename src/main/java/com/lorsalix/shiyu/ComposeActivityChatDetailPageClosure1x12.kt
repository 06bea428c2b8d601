/*
 * Builds a lazy-list item showing an info banner that tells the user to type @ and a role name, or
 * tap a member, to choose who replies first.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x12(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.InfoBanner(Icons.Outlined.AlternateEmail, "指定角色回答", "在消息中输入 @角色名，或点击聊天页顶部成员，即可指定首位回复角色。")
}
