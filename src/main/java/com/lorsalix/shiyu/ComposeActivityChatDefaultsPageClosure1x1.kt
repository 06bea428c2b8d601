package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDefaultsPageClosure1x1(
    activity: ComposeActivity,
): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
    activity.InfoBanner(Icons.Outlined.Tune, "\u53ea\u5f71\u54cd\u65b0\u5efa\u5bf9\u8bdd", "\u5df2\u6709\u5bf9\u8bdd\u4fdd\u7559\u5404\u81ea\u8bbe\u7f6e\uff0c\u53ef\u5728\u5bf9\u5e94\u5bf9\u8bdd\u8bbe\u7f6e\u4e2d\u5355\u72ec\u4fee\u6539\u3002")
}
