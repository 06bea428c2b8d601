/*
 * Click handler that selects CPU by writing "cpu" into the shared runtime state.
 */
package com.lorsalix.shiyu

import androidx.compose.runtime.MutableState

internal class ComposeActivityImageGenerationPageClosure1x17x1x1x1(val runtimeState: MutableState<String>) : () -> Unit {
    override fun invoke() {
        runtimeState.value = "cpu"
    }

}
