/*
 * Supplies one row of a lazy list as a Composable function object: invoke ignores its
 * LazyItemScope and has the activity's SettingButton draw a group-chat entry.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.runtime.Composable

internal class ComposeActivitySupportPageClosure1x4(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
  override fun invoke(item: LazyItemScope) {
        // A new click handler wrapping the same activity is built each time this row recomposes.
        activity.SettingButton(
                icon = Icons.Outlined.Groups, title = "时遇交流群", subtitle = "123456789 · 点击复制",
                onClick = ComposeActivitySupportPageClosure1x4x1(activity)
            )
    }
}
