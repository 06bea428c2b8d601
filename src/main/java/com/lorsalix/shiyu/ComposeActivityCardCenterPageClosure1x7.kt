/*
 * Lazy-list item for guide step 2, which previews the profile, world book and regex before import,
 * drawn by the activity's GuideStep with the item scope ignored.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityCardCenterPageClosure1x7(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.GuideStep(
            "2",
            "确认内容",
            "预览角色资料、世界书和正则，确认无误后再导入。"
        )
    }
}
