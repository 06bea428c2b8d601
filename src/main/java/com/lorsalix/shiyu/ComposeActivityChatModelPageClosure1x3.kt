/*
 * Builds a lazy-list item that shows a settings button with fixed title and subtitle strings.
 * Tapping it runs the click handler that ComposeActivityChatModelPageClosure1x3x1 creates for the
 * same activity.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatModelPageClosure1x3(
    activity: ComposeActivity
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        activity.SettingButton(
            icon = Icons.Outlined.Add,
            title = "\u6dfb\u52a0\u6a21\u578b\u4f9b\u5e94\u5546",
            subtitle = "\u5f53\u524d\u6682\u672a\u914d\u7f6e\u6a21\u578b\u4f9b\u5e94\u5546",
            onClick = ComposeActivityChatModelPageClosure1x3x1(activity)
        )
}
