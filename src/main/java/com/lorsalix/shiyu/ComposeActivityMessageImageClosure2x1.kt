/*
 * Update callback for the message ImageView. It maps the Compose ContentScale to an ImageView
 * scale type, installs the current drawable and starts it if it is animated.
 */
package com.lorsalix.shiyu

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.compose.runtime.State
import androidx.compose.ui.layout.ContentScale

internal class ComposeActivityMessageImageClosure2x1(
    private val contentScale: ContentScale,
    private val drawableState: State<Drawable?>,
) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // Only Fit and FillBounds are mapped directly; every other ContentScale falls back to
        // CENTER_CROP.
        view.scaleType = when (contentScale) {
            ContentScale.Fit -> ImageView.ScaleType.FIT_CENTER
            ContentScale.FillBounds -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.CENTER_CROP
        }
        // The identity check skips setImageDrawable when the view already shows this exact
        // drawable.
        if (view.drawable !== drawableState.value) {
            view.setImageDrawable(drawableState.value)
        }
        (drawableState.value as? AnimatedImageDrawable)?.start()
    }
}
