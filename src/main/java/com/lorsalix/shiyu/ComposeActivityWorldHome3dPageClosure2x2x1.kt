/*
 * Reloads the WebView only when the URL differs from the one stored in its tag.
 */
package com.lorsalix.shiyu

import android.webkit.WebView

internal class ComposeActivityWorldHome3dPageClosure2x2x1(private val url: String) : (WebView) -> Unit {
    override fun invoke(view: WebView) {
        if (view.tag != url) {
            view.tag = url
            view.loadUrl(url)
        }
    }
}
