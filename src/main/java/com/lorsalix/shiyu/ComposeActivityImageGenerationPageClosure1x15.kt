/*
 * Shows a fixed banner with a phone icon, a title and a message about in-process generation, drawn
 * as one lazy list item through the activity's InfoBanner.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.runtime.Composable

internal class ComposeActivityImageGenerationPageClosure1x15(val activity: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        activity.run { InfoBanner(Icons.Outlined.PhoneAndroid, "App 内直接生成", "模型在当前 App 进程中推理，不连接 127.0.0.1，也不需要 API Key。") }
    }
}
