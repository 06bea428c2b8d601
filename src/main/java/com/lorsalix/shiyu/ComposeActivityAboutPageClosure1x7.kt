/*
 * Renders an about page list item that opens the terms page and records the about page as the page
 * to return to.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Gavel
import androidx.compose.runtime.Composable

/** About page list item that opens the terms page, returning to the about page afterwards. */
internal class ComposeActivityAboutPageClosure1x7(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        with(activity) {
            // The back page is stored before the page switch, so the return target is already set
            // when the terms page becomes current.
            SettingButton(
                icon = Icons.Outlined.Gavel,
                title = "用户协议与使用条款",
                subtitle = "免费 App、第三方 API、隐私与内容规范",
                onClick = {
                    activity.setTermsBackPage(Page.ABOUT)
                    activity.setComposePage(Page.TERMS)
                },
            )
        }
    }
}
