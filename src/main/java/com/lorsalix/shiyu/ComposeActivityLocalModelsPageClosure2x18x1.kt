/*
 * Renders one card in the local models list for a single model spec: an icon, the name, the
 * description and a status line, then progress or error text for the model being worked on, then
 * action buttons. All inputs come in through the constructor, so the card shows exactly what the
 * caller passed in when it built this instance. Every button is disabled while an operation is
 * running or while the shared importing flag is true. Click handlers and button contents are
 * separate callable objects that receive the activity and the spec.
 */
package com.lorsalix.shiyu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Implements the composable lambda type, so an instance can be passed or invoked anywhere a
 * composable content block is expected.
 */
internal class ComposeActivityLocalModelsPageClosure2x18x1(
    private val running: Boolean,
    private val activeId: String?,
    private val spec: LocalModelRepository.ModelSpec,
    private val progress: Int,
    private val progressLabel: String,
    private val error: String,
    private val installed: Boolean,
    private val activity: ComposeActivity,
    private val bytes: Long,
    private val importingDelegate: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(15.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                Icon(
                    imageVector = if (spec.kind == "chat") Icons.Outlined.Chat else Icons.Outlined.Image,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
                Column(Modifier.weight(1f).padding(start = 11.dp)) {
                    // Name and description are asserted non-null, so a spec with either value null
                    // throws as soon as this card composes.
                    Text(spec.name!!, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        spec.description!!,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Status priority is installed first, then partial bytes, then nothing. For
                    // example, installed=false with bytes=5_000_000 shows the downloaded label
                    // with the formatted size, while bytes=0 shows not downloaded. An installed
                    // spec that is also imported shows imported instead of installed.
                    val state = if (installed) {
                        if (spec.imported) "已导入" else "已安装"
                    } else if (bytes > 0L) {
                        "已下载 ${LocalModelRepository.formatBytes(bytes)}"
                    } else {
                        "未下载"
                    }
                    // Uses the primary colour only for installed models, so partial downloads look
                    // the same as absent ones.
                    Text(
                        "${spec.sizeLabel} · $state",
                        fontSize = 12.sp,
                        color = if (installed) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        softWrap = false,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Progress appears only on the card whose id matches activeId while running; other
            // cards keep their normal layout.
            if (running && activeId == spec.id) {
                // Keyed on progress, so the remembered value is rebuilt only when the percentage
                // changes and not on every recomposition.
                val progressValue = remember(progress) { ComposeActivityLocalModelsPageClosure2x18x1x1x2x1(progress) }
                LinearProgressIndicator(
                    progress = progressValue,
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                )
                Text(progressLabel, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 6.dp))
            }
            // An error shows only once the run has stopped, only for the spec it belonged to, and
            // only when the text is not blank.
            if (!running && activeId == spec.id && error.isNotBlank()) {
                Text(error, color = MaterialTheme.colorScheme.error, fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 7.dp))
            }
            Row(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The secondary button exists only when the model is imported, installed or partly
                // downloaded. Its click handler also receives the Row scope.
                if (spec.imported || installed || bytes > 0L) {
                    OutlinedButton(
                        onClick = ComposeActivityLocalModelsPageClosure2x18x1x1x3x1(activity, spec, this@Row),
                        modifier = Modifier.weight(1f).height(43.dp),
                        enabled = !running && !importingDelegate.value,
                        content = { ComposeActivityLocalModelsPageClosure2x18x1x1x3x2(spec)(this) },
                    )
                }
                // Imported specs never get this primary button. It is disabled once the model is
                // installed, and its label depends on bytes and installed.
                if (!spec.imported) {
                    Button(
                        onClick = ComposeActivityLocalModelsPageClosure2x18x1x1x3x3(activity, spec),
                        modifier = Modifier.weight(1f).height(43.dp),
                        enabled = !running && !importingDelegate.value && !installed,
                        content = { ComposeActivityLocalModelsPageClosure2x18x1x1x3x4(bytes, installed)(this) },
                    )
                }
            }
            // Only installed chat models whose file name ends in .gguf, in any letter case, get
            // the selection button.
            if (installed && spec.kind == "chat" && spec.fileName.endsWith(".gguf", ignoreCase = true)) {
                // Already selected as the in-app chat model
                val active = activity.activeProvider()?.let {
                    // If there is no active provider, let yields null and the `== true` comparison
                    // turns that into false, which keeps the button enabled.
                    it.endpoint.startsWith("local://in-app", ignoreCase = true) && it.model == spec.fileName
                } == true
                Button(
                    onClick = ComposeActivityLocalModelsPageClosure2x18x1x1x4(spec, activity),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(43.dp),
                    enabled = !running && !importingDelegate.value && !active,
                    content = { ComposeActivityLocalModelsPageClosure2x18x1x1x5(active)(this) },
                )
            }
            // Both preference reads must match: the protocol must equal "local" and the model must
            // equal this spec's file name. Only then is the model treated as active and the button
            // disabled.
            if (installed && spec.kind == "image") {
                // Already selected as the local image generation model
                val active = activity.prefs.getString("image_generation_protocol", "") == "local" && activity.prefs.getString("image_generation_model", "") == spec.fileName
                Button(
                    onClick = ComposeActivityLocalModelsPageClosure2x18x1x1x6(spec, activity),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(43.dp),
                    enabled = !running && !importingDelegate.value && !active,
                    content = { ComposeActivityLocalModelsPageClosure2x18x1x1x7(active)(this) },
                )
            }
        }
    }
}
