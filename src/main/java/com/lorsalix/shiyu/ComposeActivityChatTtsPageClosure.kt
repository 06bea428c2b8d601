package com.lorsalix.shiyu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Voice replies of this chat: on or off, and how replies are given (voice only, text and voice, or either at random).
// Changes are saved at once; the voice engine itself is set on the TTS page.
internal class ComposeActivityChatTtsPageClosure(
    private val activity: ComposeActivity,
    private val chat: MainActivity.Chat,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            activity.InfoBanner(Icons.Outlined.RecordVoiceOver, "语音回复", "开启后，角色的回复会用 TTS 设置中的语音朗读。")
        }
        scope.item {
            Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                Column(Modifier.fillMaxWidth().padding(15.dp)) {
                    activity.ChatSettingSwitch("启用语音回复", "仅作用于当前对话", chat.ttsEnabled) {
                        chat.ttsEnabled = it
                        activity.save()
                        activity.uiRevision++
                    }
                }
            }
        }
        if (chat.ttsEnabled) {
            scope.item { activity.SectionTitle("回复方式") }
            scope.item {
                Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
                    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                        listOf(1 to "仅语音", 2 to "文字与语音", 3 to "随机回复").forEach { (mode, label) ->
                            Row(
                                Modifier.fillMaxWidth().clickable {
                                    chat.ttsReplyMode = mode
                                    activity.save()
                                    activity.uiRevision++
                                }.padding(horizontal = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(selected = chat.ttsReplyMode == mode, onClick = null, modifier = Modifier.padding(10.dp))
                                Text(label, fontSize = 15.sp)
                            }
                        }
                    }
                }
            }
        }
        scope.item {
            activity.SettingButton(Icons.Outlined.Settings, "TTS 设置", "本地或在线语音引擎、音色与语速") {
                activity.ttsBackPage = Page.CHAT_TTS
                activity.composePage = Page.TTS
            }
        }
    }
}
