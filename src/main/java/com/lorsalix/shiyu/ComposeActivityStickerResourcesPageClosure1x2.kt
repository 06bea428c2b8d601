package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Whether roles may answer with stickers from the installed packs. */
internal class ComposeActivityStickerResourcesPageClosure1x2(
    private val aiEnabled: MutableState<Boolean>,
    private val activity: ComposeActivity,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        activity.ChatSettingSwitch("角色使用表情包", "角色回复时可以从已收藏和已下载的表情中挑选图片", aiEnabled.value) {
            aiEnabled.value = it
            activity.prefs.edit().putBoolean("ai_stickers_enabled", it).apply()
        }
    }
}
