/*
 * Click handler that exports the appearance settings: it turns the current configuration into
 * indented JSON, stores it in shared state, then asks the launcher for a destination file.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ComposeActivityAppearancePageClosure1x3x1x1x1x1(
    private val activity: ComposeActivity,
    private val exportAppearance: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingExport: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The text is stored before launch so it is already waiting when the chosen Uri comes
        // back; toString(2) indents by two spaces.
        pendingExport.value = activity.appearanceConfigJson().toString(2)
        exportAppearance.launch("shiyu-appearance.json")
    }
}
