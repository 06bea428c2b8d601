package com.lorsalix.shiyu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// "Local first": the chat's voice input tries on-device recognition before anything else.
internal class ComposeActivityTtsPageClosure2x22(
    private val systemRecognitionAvailable: Boolean,
    private val offlineModelInstalled: Boolean,
    private val sttLocalFirstState: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
            Row(
                Modifier.fillMaxWidth().padding(12.dp).clip(RoundedCornerShape(14.dp))
                    .clickable { sttLocalFirstState.value = !sttLocalFirstState.value }.padding(horizontal = 4.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text("优先本地识别", fontWeight = FontWeight.SemiBold)
                    Text(
                        when {
                            offlineModelInstalled -> "先用 App 离线模型识别"
                            systemRecognitionAvailable -> "先用设备的语音识别服务"
                            else -> "本机暂无识别服务，将使用系统语音输入"
                        },
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
                    )
                }
                Switch(sttLocalFirstState.value, { sttLocalFirstState.value = it })
            }
        }
    }
}
