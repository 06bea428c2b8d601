/*
 * Shows the empty-list placeholder, with both its title and subtitle chosen by the current tab
 * index.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

class ComposeActivityDiaryPageClosure1x4(
    private val activity: ComposeActivity,
    private val tabDelegate: MutableIntState
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Both texts use the same test. Index 0 picks the first pair, and any other value, such as
        // 1, picks the second pair.
        activity.EmptyState(
            Icons.Outlined.MenuBook,
            if (tabDelegate.intValue == 0) "\u8fd8\u6ca1\u6709\u65e5\u8bb0" else "\u8fd8\u6ca1\u6709\u6536\u5230\u65e5\u8bb0",
            if (tabDelegate.intValue == 0) "\u5199\u4e0b\u53ea\u4fdd\u5b58\u5728\u672c\u673a\u7684\u6b64\u523b" else "\u89d2\u8272\u4e3b\u52a8\u5206\u4eab\u6216\u4ea4\u6362\u540e\u4f1a\u663e\u793a\u5728\u8fd9\u91cc"
        )
    }
}
