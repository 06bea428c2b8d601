/*
 * Decodes a message image into a Drawable with ImageDecoder on the IO dispatcher and stores it in
 * a produceState scope, so animated sources can come back as animated drawables.
 */
package com.lorsalix.shiyu

import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.compose.runtime.ProduceStateScope

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComposeActivityMessageImageDrawableClosure2(
    private val uri: String,
    private val activity: ComposeActivity
) : suspend (ProduceStateScope<Drawable?>) -> Unit {

    override suspend fun invoke(scope: ProduceStateScope<Drawable?>) {
        scope.value = withContext(Dispatchers.IO) {
            runCatching {
                // Content URIs are opened through the content resolver, and any other string is
                // treated as a file path.
                val source = if (uri.startsWith("content:")) {
                    ImageDecoder.createSource(activity.contentResolver, Uri.parse(uri))
                } else {
                    ImageDecoder.createSource(File(uri))
                }
                // Decode errors are caught by runCatching, so a bad source leaves the state null.
                ImageDecoder.decodeDrawable(source)
            }.getOrNull()
        }
    }
}
