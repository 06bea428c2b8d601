/*
 * Serves as a produceState producer that fills a nullable Bitmap state with a backdrop built from
 * the avatar path, doing the slow load on the IO dispatcher.
 */
package com.lorsalix.shiyu

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComposeActivityVoiceCallDialogBackdropClosure2(
    private val avatarPath: String,
    private val activity: ComposeActivity
) : suspend (ProduceStateScope<Bitmap?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<Bitmap?>) {
        // Load the backdrop only once, and only when an avatar is set.
        if (avatarPath.isBlank() || scope.value != null) return
        // The helper block runs on the IO dispatcher; its result, possibly null, becomes the state
        // value.
        scope.value = withContext(
            Dispatchers.IO,
            ComposeActivityVoiceCallDialogBackdropClosure2x1(activity, avatarPath)
        )
    }
}
