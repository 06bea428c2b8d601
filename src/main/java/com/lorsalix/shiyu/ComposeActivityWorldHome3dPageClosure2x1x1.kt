/*
 * Creates a transparent WebView with JavaScript and DOM storage enabled and loads the given URL.
 * It then publishes the view into shared state, where the camera reset and dispose callbacks read
 * it.
 */
package com.lorsalix.shiyu

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

internal class ComposeActivityWorldHome3dPageClosure2x1x1(
    private val url: String,
    private val webViewState: MutableState<WebView?>
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView =
        WebView(context).apply {
            setBackgroundColor(0)
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            settings.allowFileAccessFromFileURLs = true
            settings.allowUniversalAccessFromFileURLs = true
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // The tag records the loaded URL so the update callback can skip reloading it.
            tag = this@ComposeActivityWorldHome3dPageClosure2x1x1.url
            loadUrl(this@ComposeActivityWorldHome3dPageClosure2x1x1.url)
        }.also { webViewState.value = it }
}
