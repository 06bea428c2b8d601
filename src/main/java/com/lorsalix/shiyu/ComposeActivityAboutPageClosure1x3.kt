/*
 * Renders an about page list item whose click switches the activity's current Compose page to the
 * update history page.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.runtime.Composable

/** About page list item that opens the update history page. */
internal class ComposeActivityAboutPageClosure1x3(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        // with(activity) makes the activity the receiver so its SettingButton composable can be
        // called, and a click changes the page without keeping any state in this class.
        with(activity) {
            SettingButton(
                icon = Icons.Outlined.History,
                title = "更新历史",
                subtitle = "查看不同版本的新增内容与问题修复",
                onClick = { activity.setComposePage(Page.UPDATE_HISTORY) },
            )
        }
    }
}
