package com.lorsalix.shiyu

import androidx.compose.runtime.State
import androidx.compose.ui.layout.ContentScale

internal class ComposeActivityMessageImageClosure5x1(
    private val uri: String,
    private val contentScale: ContentScale,
    private val dataDelegate: State<ByteArray?>
) : (LegacyGifView) -> Unit {

    override fun invoke(gifView: LegacyGifView) {
        // The tag remembers which uri is already shown, so the GIF is only set once
        if (gifView.tag == uri) return
        val gifBytes = dataDelegate.value ?: return
        gifView.tag = uri
        gifView.setGif(gifBytes, contentScale == ContentScale.Fit)
    }
}
