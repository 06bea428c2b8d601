/*
 * Loads a Bitmap for a reference string into a produceState scope on Dispatchers.IO, reusing or
 * filling activity.bitmapCache.
 */
package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ComposeActivityMomentImageBitmapClosure2(
    private val reference: String,
    private val activity: ComposeActivity,
) : suspend (ProduceStateScope<Bitmap?>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<Bitmap?>) {
        // A blank reference or an already produced value skips loading, so each scope loads at
        // most once.
        if (reference.isBlank() || scope.value != null) return
        scope.value = withContext(Dispatchers.IO) {
            // A failed decode gives null and is not cached, so a later load tries again.
            activity.bitmapCache[reference] ?: decodeBitmap()?.also { decoded ->
                activity.bitmapCache[reference] = decoded
            }
        }
    }

    private fun decodeBitmap(): Bitmap? {
        return runCatching {
            // A reference starting with "content:" is read through the content resolver; anything
            // else is decoded as a file path. runCatching turns any exception into null.
            if (!reference.startsWith("content:")) {
                BitmapFactory.decodeFile(reference)
            } else {
                activity.contentResolver.openInputStream(Uri.parse(reference))?.use { input ->
                    BitmapFactory.decodeStream(input)
                }
            }
        }.getOrNull()
    }
}
