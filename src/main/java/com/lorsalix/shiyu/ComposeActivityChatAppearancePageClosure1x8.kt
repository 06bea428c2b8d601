package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Bubbles or plain text, avatars shown or hidden. */
internal class ComposeActivityChatAppearancePageClosure1x8(
    private val activity: ComposeActivity,
    private val noBubbles: MutableState<Boolean>,
    private val hideAvatars: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 4.dp)) {
                activity.ChatSettingSwitch("无气泡模式", "消息以纯文本排列，不绘制气泡背景", noBubbles.value) { noBubbles.value = it }
                activity.ChatSettingSwitch("隐藏头像", "聊天中不显示角色和我的头像", hideAvatars.value) { hideAvatars.value = it }
            }
        }
    }
}
