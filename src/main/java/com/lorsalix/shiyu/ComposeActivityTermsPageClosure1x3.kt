package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ComposeActivityTermsPageClosure1x3(private val activity: ComposeActivity) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing changed: reuse the previous composition.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1638710331, changed, -1, "com.lorsalix.shiyu.ComposeActivity.TermsPage.<anonymous>.<anonymous> (ComposeActivity.kt:1435)")
            }
            activity.GuideStep("2", "服务说明", "时遇是一款本地角色扮演聊天客户端。用户需要自行配置兼容 API，AI 回复由所选第三方模型生成。", composer, 0x11B6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
