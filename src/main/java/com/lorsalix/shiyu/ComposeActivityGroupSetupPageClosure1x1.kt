package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.runtime.Composable

/** 群组设置页：说明。 */
internal class ComposeActivityGroupSetupPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.Groups, "多角色群聊", "选择两名以上角色组成群聊，角色之间会接话、互动，也会回应你。")
    }
}
