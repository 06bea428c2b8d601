/*
 * Builds a lazy-list settings row whose click opens a document picker through the given launcher,
 * so the chosen chat file reaches that launcher's result callback.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.runtime.Composable

/**
 * Clicking passes three MIME types, and the final wildcard lets a file of any type be picked.
 */
internal fun ComposeActivityChatDetailPageClosure1x41(
    activity: ComposeActivity,
    chatImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
): @Composable LazyItemScope.() -> Unit = {
    activity.SettingButton(icon = Icons.Outlined.FileUpload, title = "导入 JSON 聊天记录", subtitle = "支持时遇、Tavo、OpenAI role/content 和常见 messages 数组", onClick = {
        chatImporter.launch(arrayOf("application/json", "text/plain", "*/*"))
    })
}
