package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SmartToy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityExperimentalPageClosure1x15(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1731285011, changed, -1, "com.lorsalix.shiyu.ComposeActivity.ExperimentalPage.<anonymous>.<anonymous> (ComposeActivity.kt:3245)")
            }
            activity.SettingButton(Icons.Outlined.SmartToy, "官方 QQ Bot", if (QqBotClient.enabledCount(activity) > 0) QqBotClient.enabledCount(activity).toString() + " 个 Bot 已启用" else "配置 AppID 与 AppSecret", object : Function0<Unit> {
                override fun invoke() {
                    activity.setComposePage(Page.QQ_BOT)
                }
            }, composer, 32816)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
