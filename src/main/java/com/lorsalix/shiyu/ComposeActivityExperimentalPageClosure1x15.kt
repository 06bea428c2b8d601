/*
 * Renders one lazy-list item: a settings button for QQ bots whose subtitle depends on how many
 * bots are enabled, and whose click switches the activity to Page.QQ_BOT.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SmartToy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x15(private val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
            // enabledCount is called once for the test and again for the text; a count of 2 yields
            // "2" plus a fixed suffix, while 0 falls back to a fixed setup prompt.
            activity.SettingButton(Icons.Outlined.SmartToy, "官方 QQ Bot", if (QqBotClient.enabledCount(activity) > 0) QqBotClient.enabledCount(activity).toString() + " 个 Bot 已启用" else "配置 AppID 与 AppSecret", object : Function0<Unit> {
                override fun invoke() {
                    activity.setComposePage(Page.QQ_BOT)
                }
            })
    }
}
