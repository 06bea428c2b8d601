package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ComposeActivityMomentsPageClosure1x2x1x1x5(
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {
    override fun invoke() {
        picker.launch(arrayOf("image/*"))
    }
}
