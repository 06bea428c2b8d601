/*
 * Cleans up the login WebView when its effect leaves composition.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

class ComposeActivityNeteaseMusicPageClosure1x1(
    private val loginWebView: MutableState<android.webkit.WebView?>
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override fun invoke(
        effectScope: DisposableEffectScope
    ): DisposableEffectResult {
        // Any exception from stopLoading or destroy is swallowed. The state is still cleared
        // afterwards, so no reference to a destroyed view remains.
        return effectScope.onDispose {
    runCatching {
        loginWebView.value?.stopLoading()
        loginWebView.value?.destroy()
    }
    loginWebView.value = null
}
    }
}
