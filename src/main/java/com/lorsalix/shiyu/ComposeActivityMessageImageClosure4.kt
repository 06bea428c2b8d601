/*
 * Creates a LegacyGifView from a Context, with color 0 giving it a fully transparent background.
 */
package com.lorsalix.shiyu

import android.content.Context

internal object ComposeActivityMessageImageClosure4 : (Context) -> LegacyGifView {

    override fun invoke(context: Context): LegacyGifView {
        val view = LegacyGifView(context)
        view.setBackgroundColor(0)
        return view
    }
}
