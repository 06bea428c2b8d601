/*
 * Shows a fixed information banner as one lazy list item, with a phone icon plus a title and
 * message about in-app local inference; it reads and writes no state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composable

internal class ComposeActivityAddProviderPageClosure1x6(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        activity.InfoBanner(Icons.Outlined.PhoneAndroid, "App 内本地推理", "无需填写地址或 API Key，直接选择已安装的 GGUF 模型。")
    }
}
