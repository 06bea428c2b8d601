/*
 * Single-line text content showing a fixed provider name, clipped instead of wrapped when space
 * runs short.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsComposeActivityKtClosure99 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("OpenAI", softWrap = false, maxLines = 1)
    }
}
