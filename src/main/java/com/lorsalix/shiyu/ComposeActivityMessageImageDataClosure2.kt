/*
 * Reads a message image's raw bytes on the IO dispatcher and publishes them into a produceState
 * scope.
 */
package com.lorsalix.shiyu

import android.net.Uri

import androidx.compose.runtime.ProduceStateScope

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComposeActivityMessageImageDataClosure2(
    private val uri: String,
    private val activity: ComposeActivity
) : suspend (ProduceStateScope<ByteArray?>) -> Unit {

    override suspend fun invoke(scope: ProduceStateScope<ByteArray?>) {
        // Unlike the bitmap loader, there is no blank check or cache, so every run rereads the
        // whole source.
        scope.value = withContext(Dispatchers.IO) {
            // A missing file, a failed read or a null stream all leave the state null.
            runCatching {
                if (uri.startsWith("content:")) {
                    activity.contentResolver.openInputStream(Uri.parse(uri))?.use { it.readBytes() }
                } else {
                    File(uri).readBytes()
                }
            }.getOrNull()
        }
    }
}
