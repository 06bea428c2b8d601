/*
 * Loads the avatar bitmap for the voice-call backdrop from a file path, going through the
 * activity's bitmap cache.
 */
package com.lorsalix.shiyu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineScope

internal class ComposeActivityVoiceCallDialogBackdropClosure2x1(
    private val activity: ComposeActivity,
    private val avatarPath: String
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        // A cache hit returns immediately and skips decoding the file.
        activity.bitmapCache.get(avatarPath)?.let { return it }
        // If decoding fails, the function returns null and caches nothing, so a failed path is
        // decoded again on every call.
        val bitmap = BitmapFactory.decodeFile(avatarPath) ?: return null
        activity.bitmapCache.put(avatarPath, bitmap)
        return bitmap
    }
}
