package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ComposeActivityStickerResourcesPageClosure1x3x1x1(
    private val importer: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        importer.launch(arrayOf("image/*"))
    }
}
