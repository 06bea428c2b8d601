/*
 * Calls the page's resetCamera through JavaScript, with the && guard skipping the call if it is
 * undefined, and does nothing when no WebView is held.
 */
package com.lorsalix.shiyu

import android.webkit.WebView
import androidx.compose.runtime.MutableState

internal class ComposeActivityWorldHome3dPageClosure2x4x2x1(
    private val webViewState: MutableState<WebView?>
) : () -> Unit {
    override fun invoke() {
        webViewState.value?.evaluateJavascript("window.resetCamera&&window.resetCamera()", null)
    }
}
