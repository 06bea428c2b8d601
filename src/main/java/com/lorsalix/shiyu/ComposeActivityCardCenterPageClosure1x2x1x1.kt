package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

// Opens the file picker for a PNG or JSON character card.
internal class ComposeActivityCardCenterPageClosure1x2x1x1(
    private val launcher: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {
    override fun invoke() {
        launcher.launch(arrayOf("image/png", "application/json", "application/octet-stream", "*/*"))
    }
}
