/*
 * Loads a message image as a Bitmap into a produceState scope, checking the activity's bitmapCache
 * before decoding on the IO dispatcher and caching each new decode.
 */
package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComposeActivityMessageImageBitmapClosure2(
    private val uri: String,
    private val activity: ComposeActivity
) : suspend (ProduceStateScope<Bitmap?>) -> Unit {

    override suspend fun invoke(scope: ProduceStateScope<Bitmap?>) {
        // Blank URIs and states that already hold a bitmap skip loading, so a rerun does not
        // decode again.
        if (uri.isNotBlank() && scope.value == null) {
            scope.value = withContext(Dispatchers.IO) {
                // A cache hit returns straight out of withContext without opening any stream or
                // file.
                activity.bitmapCache.get(uri)?.let { return@withContext it }
                runCatching {
                    if (uri.startsWith("content:")) {
                        activity.contentResolver.openInputStream(Uri.parse(uri))?.use(BitmapFactory::decodeStream)
                    } else {
                        BitmapFactory.decodeFile(uri)
                    }
                }.getOrNull()?.also { activity.bitmapCache.put(uri, it) }
            }
        }
    }
}
