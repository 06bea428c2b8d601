/*
 * Packages the import state and the file picker launcher as a no-argument callback for the image
 * model import action.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ComposeActivityLocalModelsPageClosure2x9x1x2(
    private val running: Boolean,
    private val activity: ComposeActivity,
    private val importing: MutableState<Boolean>,
    private val importKind: MutableState<String>,
    private val modelImporter: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : Function0<Unit> {
    /**
     * 导入Image模型
     */
    override fun invoke() {
        launchImport(
            running = running,
            activity = activity,
            importing = importing,
            importKind = importKind,
            modelImporter = modelImporter,
            kind = "image",
            types = arrayOf("application/octet-stream", "*/*"),
        )
    }
}
