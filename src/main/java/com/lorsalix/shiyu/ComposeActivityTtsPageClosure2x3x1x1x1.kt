/*
 * Click handler that selects the local provider by writing "local" into the provider state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityTtsPageClosure2x3x1x1x1(private val providerDelegate: MutableState<String>) : () -> Unit {
    override fun invoke() {
        providerDelegate.value = "local"
    }
}
