/*
 * Zero-argument callback that launches the held picker each time it is invoked.
 */
package com.lorsalix.shiyu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ComposeActivityChatPageClosure21x1x4(
    private val giftImagePicker: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {

    override fun invoke() {
        giftImagePicker.launch(arrayOf("image/*"))
    }
}
