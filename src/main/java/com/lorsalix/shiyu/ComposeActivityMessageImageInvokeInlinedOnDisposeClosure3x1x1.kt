/*
 * Disposal handler that stops the current drawable if it is an AnimatedImageDrawable, matching the
 * start call in the image update callback.
 */
package com.lorsalix.shiyu

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class ComposeActivityMessageImageInvokeInlinedOnDisposeClosure3x1x1(
    private val drawableState: State<Drawable?>,
) : DisposableEffectResult {
    override fun dispose() {
        (drawableState.value as? AnimatedImageDrawable)?.stop()
    }
}
