/*
 * Builds the item sequence of a lazy list for the local models page. Most entries are delegated to
 * small function objects, each given the activity and any shared state it needs. The one inline
 * part is a row of two import buttons, one for chat models and one for image-generation models. A
 * progress bar is inserted while importing is true, followed by one surface per model spec. The
 * float and mutable states are shared by reference between delegates, so a change made through one
 * is seen by the others, while running, activeId, progress, progressLabel and error are plain
 * values fixed for this instance.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text

/**
 * Implements (LazyListScope) -> Unit so an instance can be passed wherever a LazyListScope builder
 * lambda is expected; the order of calls in invoke is the order of items on screen.
 */
internal class ComposeActivityLocalModelsPageClosure2(
    private val localModels: List<LocalModelRepository.ModelSpec>,
    private val activity: ComposeActivity,
    private val localContext: MutableFloatState,
    private val localThreads: MutableFloatState,
    private val localMaxTokens: MutableFloatState,
    private val running: Boolean,
    private val importing: MutableState<Boolean>,
    private val importKind: MutableState<String>,
    private val modelImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val mirror: MutableState<String>,
    private val activeId: String,
    private val progress: Int,
    private val progressLabel: String,
    private val error: String
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.item { ComposeActivityLocalModelsPageClosure2x1(activity)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x2(activity)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x3(activity)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x4(activity)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x5(activity)(this) }

        // The same three float states go to both this delegate and the next one, so both read and
        // write one set of context, thread and max-token values.
        listScope.item { ComposeActivityLocalModelsPageClosure2x6(localContext, localThreads, localMaxTokens)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x7(activity, localContext, localThreads, localMaxTokens)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x8(activity)(this) }

        // Both buttons take weight 1f, so they split the row width equally with an 8dp gap between
        // them.
        listScope.item {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The two buttons get the same running, importing, importKind and modelImporter
                // arguments and differ only in the onClick class used. Each is enabled only while
                // no import is in progress and running is false, so setting importing to true
                // disables both buttons at once.
                OutlinedButton(
                    onClick = ComposeActivityLocalModelsPageClosure2x9x1x1(
                        running,
                        activity,
                        importing,
                        importKind,
                        modelImporter
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    enabled = !importing.value && !running,
                    content = { Icon(Icons.Outlined.Chat, null); Spacer(Modifier.width(6.dp)); Text("导入对话模型", softWrap = false, maxLines = 1) }
                )
                OutlinedButton(
                    onClick = ComposeActivityLocalModelsPageClosure2x9x1x2(
                        running,
                        activity,
                        importing,
                        importKind,
                        modelImporter
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp),
                    enabled = !importing.value && !running,
                    content = { Icon(Icons.Outlined.Image, null); Spacer(Modifier.width(6.dp)); Text("导入生图模型", softWrap = false, maxLines = 1) }
                )
            }
        }

        // Read while the list is being built, so the progress bar item exists only while importing
        // is true.
        if (importing.value) {
            listScope.item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
        }

        listScope.item { ComposeActivityLocalModelsPageClosure2x10(activity)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x11(activity)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x12(activity, mirror)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x13(mirror)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x14(activity, mirror)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x15(activity)(this) }

        listScope.item { ComposeActivityLocalModelsPageClosure2x16(activity, localModels)(this) }

        // One entry is added per spec, with keys supplied by
        // ComposeActivityLocalModelsPageClosure2x17 instead of list position. An empty localModels
        // adds no entries, and the list goes straight to the final item.
        listScope.items(localModels, key = ComposeActivityLocalModelsPageClosure2x17) { spec ->
            val installed =
                LocalModelRepository.installed(
                    activity,
                    spec
                )
            val downloadedBytes =
                LocalModelRepository.downloadedBytes(
                    activity,
                    spec
                )
            // The content delegate receives the page-wide values together with this spec's
            // installed state and byte count.
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surface,
                content = { ComposeActivityLocalModelsPageClosure2x18x1(
                    running,
                    activeId,
                    spec,
                    progress,
                    progressLabel,
                    error,
                    installed,
                    activity,
                    downloadedBytes,
                    importing
                )() }
            )
        }

        // Always the last item, placed after every model entry.
        listScope.item { ComposeActivityLocalModelsPageClosure2x19(activity)(this) }
    }
}
