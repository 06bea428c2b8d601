/*
 * Click handler that hides the tools panel, then starts the registered picker launcher, asking
 * only for image MIME types.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ChatPageImagePickAction(
    private val pickImage: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val showTools: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTools.value = false
        // The launcher's callback receives the chosen Uri, or null when nothing is picked.
        pickImage.launch(arrayOf("image/*"))
    }
}
