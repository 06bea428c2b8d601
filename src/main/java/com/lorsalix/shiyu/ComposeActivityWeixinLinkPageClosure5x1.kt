/*
 * Returns a lazy-list item lambda that shows the activity's InfoBanner with an error icon, the
 * fixed title 微信后台连接未启动, and serviceError as its text.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.runtime.Composable

internal fun ComposeActivityWeixinLinkPageClosure5x1(
    activity: ComposeActivity,
    serviceError: String
): @Composable LazyItemScope.() -> Unit = {
    activity.InfoBanner(
        Icons.Outlined.ErrorOutline,
        "微信后台连接未启动",
        serviceError
    )
}
