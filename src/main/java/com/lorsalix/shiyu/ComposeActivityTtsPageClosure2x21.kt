package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The in-app offline recognition model: its state, the background download's progress, download / delete.
internal class ComposeActivityTtsPageClosure2x21(
    private val offlineModelInstalled: Boolean,
    private val activity: ComposeActivity,
    private val sttDownloadingState: MutableState<Boolean>,
    private val sttProgressState: MutableIntState,
    private val sttProgressTextState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth().padding(15.dp)) {
                Row(verticalAlignment = Alignment.Top) {
                    Icon(Icons.Outlined.Mic, null, tint = MaterialTheme.colorScheme.primary)
                    Column(Modifier.weight(1f).padding(start = 11.dp)) {
                        Text(OfflineSpeechRepository.MODEL_LABEL, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(
                            "App 内离线识别中文，录音不离开设备；在后台下载，可离开本页。",
                            fontSize = 12.sp, lineHeight = 18.sp, color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            if (offlineModelInstalled) "已安装" else if (sttDownloadingState.value) "下载中 ${sttProgressState.intValue}%" else "未下载",
                            fontSize = 12.sp, maxLines = 1,
                            color = if (offlineModelInstalled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                if (sttDownloadingState.value) {
                    LinearProgressIndicator(
                        progress = remember { ComposeActivityTtsPageClosure2x21x1x1x2x1(sttProgressState) },
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp)
                    )
                }
                if (sttProgressTextState.value.isNotBlank() && (sttDownloadingState.value || !offlineModelInstalled)) {
                    Text(
                        sttProgressTextState.value, Modifier.padding(top = 6.dp), fontSize = 11.sp, maxLines = 3, overflow = TextOverflow.Ellipsis,
                        color = if (sttProgressTextState.value.startsWith("下载失败")) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(
                        onClick = remember { ComposeActivityTtsPageClosure2x21x1x1x3x1(activity) },
                        modifier = Modifier.weight(1f).height(43.dp),
                        content = { Text("模型来源", maxLines = 1) }
                    )
                    Button(
                        onClick = ComposeActivityTtsPageClosure2x21x1x1x3x2(
                            offlineModelInstalled, activity, sttDownloadingState, sttProgressState, sttProgressTextState
                        ),
                        modifier = Modifier.weight(1f).height(43.dp),
                        enabled = !sttDownloadingState.value,
                        content = { ComposeActivityTtsPageClosure2x21x1x1x3x3(offlineModelInstalled, sttDownloadingState)(this) }
                    )
                }
            }
        }
    }
}
