/*
 * Click handler that launches the history file picker only after a card id has been chosen.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ComposeActivityWeixinLinkPageClosure5x8x1x1x3(
    private val activity: ComposeActivity,
    private val historyImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val historyCardIdState: MutableState<String>,
) : (() -> Unit) {
    override fun invoke() {
            // Whitespace-only ids count as blank and also get the toast; the MIME list ends in a
            // wildcard, so any file type can still be picked.
            if (historyCardIdState.value.isBlank()) activity.toast("请先选择角色")
            else historyImporter.launch(arrayOf("application/json", "text/plain", "*/*"))
    }
}
