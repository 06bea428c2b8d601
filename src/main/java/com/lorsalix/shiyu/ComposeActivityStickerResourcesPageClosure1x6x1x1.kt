package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One sticker pack card: name, note, source and size, download (or re-download) and delete. */
internal class ComposeActivityStickerResourcesPageClosure1x6x1x1(
    private val pack: StickerPack,
    private val installed: Boolean,
    private val activity: ComposeActivity,
    private val count: Int,
    private val downloading: MutableState<String>,
    private val progressText: MutableState<String>,
    private val stickerPreview: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Text(pack.name, fontWeight = FontWeight.SemiBold)
            Text(pack.description, Modifier.padding(top = 3.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, lineHeight = 17.sp)
            Text(
                (if (installed) "已安装 $count 张" else pack.estimatedSize) + " · " + pack.sourceUrl.removePrefix("https://"),
                Modifier.padding(top = 4.dp), color = MaterialTheme.colorScheme.secondary, fontSize = 11.sp
            )
            if (downloading.value == pack.id) Text(progressText.value, Modifier.padding(top = 4.dp), fontSize = 12.sp)
            Row(Modifier.fillMaxWidth().padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (installed) {
                    OutlinedButton(
                        onClick = ComposeActivityStickerResourcesPageClosure1x6x1x1x1x4x1(activity, pack, count),
                        modifier = Modifier.weight(1f).height(44.dp),
                    ) { Text("删除") }
                    OutlinedButton(
                        onClick = { StickerRepository.imagesForPack(activity, pack.id).firstOrNull()?.let { stickerPreview.value = it } },
                        modifier = Modifier.weight(1f).height(44.dp),
                    ) { Text("预览") }
                }
                Button(
                    onClick = ComposeActivityStickerResourcesPageClosure1x6x1x1x1x4x2(pack, activity, downloading, progressText, this),
                    modifier = Modifier.weight(1f).height(44.dp),
                    enabled = downloading.value.isBlank() || downloading.value == pack.id,
                    content = ComposeActivityStickerResourcesPageClosure1x6x1x1x1x4x3(installed, pack, downloading).content,
                )
            }
        }
    }
}
