package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.runtime.Composable

/** 群组设置页：角色不足两名时的提示。 */
internal class ComposeActivityGroupSetupPageClosure1x4(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.EmptyState(Icons.Outlined.PersonAdd, "角色不足两名", "先创建或导入更多角色")
    }
}
