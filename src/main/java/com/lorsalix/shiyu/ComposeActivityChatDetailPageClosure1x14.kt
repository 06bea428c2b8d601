/*
 * Builds a lazy-list item with a settings button that opens the chat's TTS page, and whose
 * subtitle shows whether voice replies are on and in which mode.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.runtime.Composable

internal fun ComposeActivityChatDetailPageClosure1x14(activity: ComposeActivity, chat: MainActivity.Chat): @Composable (LazyItemScope) -> Unit = { scope: LazyItemScope ->
        activity.SettingButton(Icons.Outlined.RecordVoiceOver, "语音回复", if (chat.ttsEnabled) listOf("", "仅语音", "文字与语音", "随机回复").getOrElse(chat.ttsReplyMode) { "已启用" } else "未启用 · 配置本地或在线 TTS", {
            activity.composePage = Page.CHAT_TTS
        })
}
