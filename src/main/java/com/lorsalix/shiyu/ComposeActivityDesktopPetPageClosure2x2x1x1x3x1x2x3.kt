/*
 * A no-argument callback that starts the supplied launcher with MIME types for picking a Live2D
 * model file to import.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ComposeActivityDesktopPetPageClosure2x2x1x1x3x1x2x3(
    private val live2dModelImporter: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {
    override fun invoke() {
        live2dModelImporter.launch(
            arrayOf("application/zip", "application/octet-stream", "*/*")
        )
    }
}
