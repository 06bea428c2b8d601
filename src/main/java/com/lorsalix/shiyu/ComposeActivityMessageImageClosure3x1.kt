/*
 * Builds a DisposableEffect body for a message image whose returned dispose handler captures the
 * drawable state.
 */
package com.lorsalix.shiyu

import android.graphics.drawable.Drawable

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State

internal class ComposeActivityMessageImageClosure3x1(
    private val drawableDelegate: State<Drawable?>
) : (DisposableEffectScope) -> DisposableEffectResult {

    /**
     * Nothing runs on entry; the work is left to the returned handler.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        ComposeActivityMessageImageInvokeInlinedOnDisposeClosure3x1x1(drawableDelegate)
}
