package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The Live2D panel: the Cubism Core download, importing a model and choosing or deleting the imported ones.
internal fun ComposeActivityDesktopPetPageClosure2x2x1x1x3(
    downloading: Boolean,
    downloadProgress: Int,
    downloadLabel: String,
    downloadError: String,
    runtimeReady: Boolean,
    models: List<Live2DRepository.ModelInfo>,
    hasModels: Boolean,
    activity: ComposeActivity,
    live2dBusy: MutableState<Boolean>,
    live2dModelImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    selected: String
): @Composable () -> Unit = {
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
        Text(if (runtimeReady) "Cubism Core 已就绪" else "需要先下载 Live2D Cubism Core", fontSize = 13.sp, fontWeight = FontWeight.Medium)
        if (downloading) {
            LinearProgressIndicator(progress = ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x3x1(downloadProgress), modifier = Modifier.fillMaxWidth())
            if (downloadLabel.isNotBlank()) Text(downloadLabel, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (downloadError.isNotBlank() && !downloading) Text(downloadError, fontSize = 11.sp, color = MaterialTheme.colorScheme.error)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x2x1(activity), enabled = !downloading, modifier = Modifier.weight(1f)) {
                ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x2x2(downloading, runtimeReady)(this)
            }
            OutlinedButton(onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x2x3(live2dModelImporter), enabled = !live2dBusy.value, modifier = Modifier.weight(1f)) {
                Text(if (live2dBusy.value) "导入中" else "导入模型", maxLines = 1)
            }
        }
        if (!hasModels) Text("导入包含 .model3.json 的模型压缩包", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        models.forEach { model ->
            Row(
                Modifier.fillMaxWidth().clickable(onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x4x1(activity, model)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(if (model.id == selected) Icons.Filled.CheckCircle else Icons.Outlined.RadioButtonUnchecked, null, Modifier.size(18.dp))
                Text(model.name, Modifier.weight(1f).padding(horizontal = 8.dp), fontSize = 13.sp, maxLines = 1)
                IconButton(onClick = ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x4x2x1(activity, model), modifier = Modifier.size(36.dp)) {
                    ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x4x2x2(model)()
                }
            }
        }
    }
}
