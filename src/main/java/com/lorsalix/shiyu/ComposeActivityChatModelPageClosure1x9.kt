/*
 * Builds a lazy-list item showing a settings button with a download icon and fixed title and
 * subtitle strings. Tapping it only switches the activity's Compose page to Page.LOCAL_MODELS and
 * starts no download itself.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Download
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatModelPageClosure1x9(
    activity: ComposeActivity
): @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
        activity.SettingButton(
            icon = Icons.Outlined.Download,
            title = "\u8fd8\u6ca1\u6709\u53ef\u7528\u7684\u672c\u5730\u804a\u5929\u6a21\u578b",
            subtitle = "\u524d\u5f80\u672c\u5730\u6a21\u578b\u9875\u9762\u4e0b\u8f7d\u6216\u5bfc\u5165 GGUF \u6a21\u578b",
            onClick = { activity.setComposePage(Page.LOCAL_MODELS) }
        )
}
