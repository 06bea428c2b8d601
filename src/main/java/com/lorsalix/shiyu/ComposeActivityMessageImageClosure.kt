/*
 * Creates an ImageView for the given context whose bounds adjust to keep the drawable's aspect
 * ratio, drawn over a transparent background.
 */
package com.lorsalix.shiyu

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

internal object ComposeActivityMessageImageClosure : (Context) -> ImageView {
    override fun invoke(context: Context): ImageView = ImageView(context).apply {
        adjustViewBounds = true
        setBackgroundColor(Color.TRANSPARENT)
    }
}
