/*
 * Renders one lazy-list item: a settings button whose subtitle reflects the WeixinLinkClient
 * connection state and whose click switches the activity to Page.WEIXIN_LINK.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x14(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
            // When connected is true the subtitle is the number of accounts followed by a fixed
            // suffix, for example 3 accounts give "3" plus the suffix; otherwise it shows a fixed
            // connect prompt.
            activity.SettingButton(Icons.Outlined.Link, "将角色接入微信", if (WeixinLinkClient.connected(activity)) WeixinLinkClient.accounts(activity).size.toString() + " 个角色 Bot 已连接" else "选择角色并扫码连接", object : Function0<Unit> {
                override fun invoke() {
                    activity.setComposePage(Page.WEIXIN_LINK)
                }
            })
    }
}
