/*
 * Click handler that marks a world-book import as running, then opens the system document picker
 * for JSON, plain-text or any file.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ComposeActivityChatContentPageClosure1x4x1x1(
    private val worldBookImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val importingWorldBook: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        // Set before launching, so the flag is already true while the picker is open.
        importingWorldBook.value = true
        worldBookImporter.launch(
            arrayOf<String>(
                "application/json",
                "text/plain",
                "*/*"
            )
        )
    }
}
