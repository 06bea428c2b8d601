/*
 * Composable content for a small text button whose click handler receives the shared
 * forwardingPost state, so a click can act on which post is being forwarded.
 */
package com.lorsalix.shiyu

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ComposeActivityMomentsHomePageClosure3x2(
    private val forwardingPost: MutableState<ComposeActivity.MomentPost?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember keeps the same handler instance across recompositions, so the button is not
        // handed a new onClick each time.
        val onClick = remember { ComposeActivityMomentsHomePageClosure3x2x1x1(forwardingPost) }
        TextButton(onClick = onClick) { Text("转发", style = MaterialTheme.typography.labelMedium) }
    }
}
