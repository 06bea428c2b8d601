/*
 * Draws one settings row whose subtitle sums up two boolean preferences, both defaulting to false,
 * and passes clicks to ComposeActivityApiPageClosure1x4x1 built with the same host. The class
 * serves as the item lambda itself, so all state comes from host.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.runtime.Composable

internal class ComposeActivityApiPageClosure1x4(private val host: ComposeActivity) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        host.SettingButton(
            icon = Icons.Outlined.Visibility,
            title = "视觉与听觉辅助模型",
            subtitle = when {
                // Both flags are checked first, because either single-flag branch below would also
                // match when both are on; for example, visual true and audio true picks this text,
                // not the visual-only one.
                host.prefs.getBoolean("visual_aux_enabled", false) &&
                    host.prefs.getBoolean("audio_aux_enabled", false) -> "视觉与听觉均已开启"
                host.prefs.getBoolean("visual_aux_enabled", false) -> "视觉辅助已开启"
                host.prefs.getBoolean("audio_aux_enabled", false) -> "听觉辅助已开启"
                else -> "未开启 · 可独立配置模型"
            },
            onClick = ComposeActivityApiPageClosure1x4x1(host))
    }
}
