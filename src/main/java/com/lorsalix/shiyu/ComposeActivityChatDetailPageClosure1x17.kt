/*
 * Builds a lazy-list item with a fixed-text settings button that switches the activity to the
 * moment-share page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x17(activity: ComposeActivity): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SettingButton(Icons.Outlined.Share, "分享朋友圈给角色", "选择一条动态发送到当前对话", {
            activity.composePage = Page.MOMENT_SHARE
        })
}
