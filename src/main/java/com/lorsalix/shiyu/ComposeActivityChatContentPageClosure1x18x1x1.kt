/*
 * Callback that marks a preset import as in progress, then opens the document picker through the
 * stored launcher.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatContentPageClosure1x18x1x1(
    private val presetImporter:  ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val importingPreset: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The flag is set before launching, so it is already true while the picker is open.
        importingPreset.value = true
        presetImporter.launch(arrayOf("application/json", "text/plain", "*/*"))
    }
}
