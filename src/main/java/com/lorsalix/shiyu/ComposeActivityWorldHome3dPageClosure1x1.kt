/*
 * Registers cleanup for a Compose disposable effect: on dispose, the WebView held in the shared
 * state is stopped and destroyed.
 */
package com.lorsalix.shiyu

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

internal class ComposeActivityWorldHome3dPageClosure1x1(
    private val webViewState: MutableState<WebView?>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        scope.onDispose {
            webViewState.value?.stopLoading()
            webViewState.value?.destroy()
            // Clearing the state makes later null-checked calls on it do nothing.
            webViewState.value = null
        }
}
