/*
 * Shows one banner item with a security icon, telling the user that their data stays on the
 * device. The title and body are fixed strings, and nothing here reads activity state.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Security
import androidx.compose.runtime.Composable

internal class ComposeActivityDataPageClosure1x1(
    private val activity: ComposeActivity
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        activity.InfoBanner(
            Icons.Outlined.Security,
            "数据留在本机",
            "API Key 使用 Android Keystore 加密；角色、记忆与聊天存储在 SQLite 数据库。"
        )
    }
}
