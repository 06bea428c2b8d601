/*
 * Shows a lazy-list placeholder through the activity's EmptyState composable, using the outlined
 * history icon and a fixed title and subtitle.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.runtime.Composable

internal class ComposeActivityNeteaseMusicPageClosure2x10(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Both texts are escaped literals passed as-is, so any change to the wording is made here.
        activity.EmptyState(
            icon = Icons.Outlined.History,
            title = "\u6682\u65e0\u5e94\u7528\u64ad\u653e\u8bb0\u5f55",
            subtitle = "\u5728\u65f6\u9047\u64ad\u653e\u8fc7\u7684\u6b4c\u66f2\u4f1a\u663e\u793a\u5728\u8fd9\u91cc"
        )
    }
}
