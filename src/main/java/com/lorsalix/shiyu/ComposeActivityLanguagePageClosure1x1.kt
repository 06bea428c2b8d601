package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.runtime.Composable

/** Language page list item: what the language setting changes. */
internal class ComposeActivityLanguagePageClosure1x1(
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Translate,
            activity.ui("界面语言", "Interface language"),
            activity.ui("切换后设置、导航和提示文字会立即使用所选语言；角色对话内容不受影响。", "Settings, navigation and notices switch at once; role conversations are not affected."),
        )
    }
}
