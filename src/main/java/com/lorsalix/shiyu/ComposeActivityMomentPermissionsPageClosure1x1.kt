/*
 * Shows a privacy banner on the moments permission page. Its title says everything is denied by
 * default, and its text says all characters share one local feed and may act there in the
 * background once authorized.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.runtime.Composable

internal class ComposeActivityMomentPermissionsPageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            icon = Icons.Outlined.PrivacyTip,
            title = "默认全部拒绝",
            text = "所有角色使用同一个本地朋友圈。授权后，角色可在后台按概率浏览、点赞、参与已有评论，并在自己的随机时间发布动态。",
        )
    }
}
