/*
 * Lazy-list item that shows guide step 1, asking for a PNG or JSON card file, drawn through the
 * activity's GuideStep.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ComposeActivityCardCenterPageClosure1x6(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.GuideStep(
            "1",
            "准备文件",
            "选择角色卡 PNG 或 JSON 文件。"
        )
    }
}
